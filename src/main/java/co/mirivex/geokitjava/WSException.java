/*
 * Checked exception carrying a status code and a message, both stored in public fields.
 */
package co.mirivex.geokitjava;

public class WSException
        extends Exception
{
    private static final long serialVersionUID = -8411541817140551506L;
    public String code;
    public String message;

    public WSException()
    {
    }

    /**
     * The message goes to the superclass as well as the field, so getMessage() returns it too.
     */
    public WSException(String code, String message)
    {
        super(message);
        this.code = code;
        this.message = message;
    }
}
