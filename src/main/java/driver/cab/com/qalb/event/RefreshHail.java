/*
 * Mutable event value that ties a message to the job tag and hail id it concerns. The constructor
 * sets all three values, and each can be replaced later through its setter.
 */
package driver.cab.com.qalb.event;

public class RefreshHail 
{
	private String message;
	private String jobTag;
	private String hailId;
	
	/**
	 * Fields are stored as given with no checks, so any of them may be null.
	 */
	public RefreshHail(String message, String jobTag, String hailId)
	{
		this.message = message;
		this.jobTag = jobTag;
		this.hailId = hailId;
	}

	public String getMessage() 
	{
		return message;
	}

	public void setMessage(String message) 
	{
		this.message = message;
	}

	public String getJobTag() {
		return jobTag;
	}

	public void setJobTag(String jobTag) {
		this.jobTag = jobTag;
	}

	public String getHailId() {
		return hailId;
	}

	public void setHailId(String hailId) {
		this.hailId = hailId;
	}
	
	
}
