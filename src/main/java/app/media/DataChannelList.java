/*
 * Carries an array of DataChannelInfo to OnceStartableTask.onInitialize; getInfos returns the same
 * array it was given.
 */
package app.media;

class DataChannelList
{
    private DataChannelInfo[] infos;

    public DataChannelList()
    {
    }

    public DataChannelInfo[] getInfos()
    {
        return this.infos;
    }

    public void setInfos(DataChannelInfo[] paramArrayOfDataChnnelInfo) {
        this.infos = paramArrayOfDataChnnelInfo; } 
}
