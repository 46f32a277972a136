/*
 * Subclass that adds nothing. It is built only from an existing model and shares that model's
 * payload builder.
 */
package com.moengage.core.model;

public class RequestModelCopy extends BaseRequestModel
{

    public RequestModelCopy(BaseRequestModel baseRequestModel)
    {
        super(baseRequestModel);
    }
}
