/*
 * Mirrors the reply's nesting: the outer object holds one Result, and the Result holds the
 * constants and fields models.
 */
package com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels;


/**
 * The app-settings reply: result.constants and result.fields.
 */
public class GenericDataModel
{
    private Result result;

    public static class Result
    {
        private GenericConstantsModel constants;
        private GenericFieldsModel fields;

        public GenericConstantsModel getConstants()
        {
            return constants;
        }

        public GenericFieldsModel getFields()
        {
            return fields;
        }
    }

    public Result getResult()
    {
        // Nothing in the class assigns result, so it stays null unless filled in from the reply.
        return result;
    }

}
