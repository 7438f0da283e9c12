/*
 * Carries a server response's code, message, body and HTTP status.
 */
package asia.proxure.shareserver;

public class ServerResponse
{
	private String message = "";
	/**
	 * Starts as "-9" rather than empty, so an unset code reads as "-9".
	 */
	private String code = "-9";
	private String body = "";
	private int statusCode = 0;

	public String getCode()
	{
		return code;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(final int statusCode)
	{
		this.statusCode = statusCode;
	}

	public void setMessage(final String message)
	{
		this.message = message;
	}

	public String getBody()
	{
		return body;
	}

	public void setCode(final String code)
	{
		this.code = code;
	}

	public void setBody(final String body)
	{
		this.body = body;
	}
}
