/*
 * Generic wrapper that pairs a string status code with a typed data payload. Jackson can build it
 * from JSON.
 */
package co.mirivex.geokitjava;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class WSResponse<T>
{
    public static final String OK = "200";
    public static final String ERROR = "500";
    public String statusCode;
    public T data;

    public WSResponse()
    {
    }

    public WSResponse(String statusCode)
    {
        // Leaves data null when only a status code is given.
        this(statusCode, null);
    }

    /**
     * Jackson uses this constructor for deserialization and passes the JSON "data" property into
     * it.
     */
    @JsonCreator
    public WSResponse(@JsonProperty("data") T data)
    {
        this.data = data;
    }

    public WSResponse(String statusCode, T data)
    {
        this.statusCode = statusCode;
        this.data = data;
    }
}
