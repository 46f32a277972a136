/*
 * Name, value, data type and last tracked time of an attribute as compared and cached during
 * attribute tracking. Only the value can change after construction, through setValue. equals looks
 * at name and value alone, so two attributes that differ only in data type or time are equal.
 * TrackAttributeTask therefore compares data type and time separately.
 */
package com.moengage.core.model;

import java.util.Date;

public class UserAttribute
{
    public UserAttribute(String name, String value, long lastTrackedTime, String dataType)
    {
        this.name = name;
        this.value = value;
        this.lastTrackedTime = lastTrackedTime;
        this.dataType = dataType;
    }

    public void setValue(String  value)
    {
        this.value = value;
    }

    public long getLastTrackedTime()
    {
        return lastTrackedTime;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || UserAttribute.class != o.getClass())
            return false;
        UserAttribute attribute = (UserAttribute)o;
        return name.equals(attribute.name) && value.equals(attribute.value);
    }

    @Override
    public String toString()
    {
        // The time is shown through DateUtils.formatDate, treating lastTrackedTime as epoch
        // milliseconds as java.util.Date does.
        return (new StringBuilder()).append("MoEAttribute{name='").append(name).append('\'').append(", value='").append(value).append('\'').append(", lastTrackedTime=").append(com.moengage.core.DateUtils.formatDate(new Date(lastTrackedTime))).append(", dataType='").append(dataType).append('\'').append('}').toString();
    }

    public String getDataType()
    {
        return dataType;
    }

    private String name;
    private String value;
    private long lastTrackedTime;
    private String dataType;
}
