package com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels;


/**
 * One intro video message (get-intro-messages received[] and sent[]): who sent it to whom, and its video file.
 */
public class IntroVideosModel
{
    private AmourModel sender;
    private AmourModel receiver;
    private VideoModel file;
    private String date_added;

    public AmourModel getSender()
    {
        return sender;
    }

    public AmourModel getReceiver()
    {
        return receiver;
    }

    public VideoModel getFile()
    {
        return file;
    }

    public String getDate_added()
    {
        return date_added;
    }

}
