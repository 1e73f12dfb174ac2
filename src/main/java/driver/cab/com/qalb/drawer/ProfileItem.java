/*
 * Holds the data for the drawer header, filled field by field through setters after the
 * no-argument constructor. Besides the DrawerItem methods, it keeps contact, company and car
 * details, all as strings, and any field not set stays null. Here getImage returns a URL string,
 * while NormalDrawerItem returns an Integer resource id, so code that draws drawer items must tell
 * the two kinds apart.
 */
package driver.cab.com.qalb.drawer;

/**
 * The drawer header: the driver's name, picture URL, status and car details.
 */
public class ProfileItem implements DrawerItem
{
	private String title;
	private String image;
	private String mobile;
	private String cab;
	private String company;
	/**
	 * status is free text; this class neither checks nor formats it.
	 */
	private String status;
	private String driverCar;
	private String driverCarColor;
	private String driverCarModel;
	private String driverCarNumber;
	private String contactNo;
	private String bookingCount;
	private String hangingCount;

	public ProfileItem()
	{
	}

	/**
	 * Returns whatever setTitle stored; the header has no separate name field.
	 */
	@Override
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * The header is not a menu entry, so it has no tag.
	 */
	@Override
	public String getTag()
	{
		return null;
	}

	/**
	 * The profile picture URL.
	 */
	@Override
	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getCab()
	{
		return cab;
	}

	public void setCab(String cab)
	{
		this.cab = cab;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getDriverCar()
	{
		return driverCar;
	}

	public void setDriverCar(String driverCar)
	{
		this.driverCar = driverCar;
	}

	public String getDriverCarColor()
	{
		return driverCarColor;
	}

	public void setDriverCarColor(String driverCarColor)
	{
		this.driverCarColor = driverCarColor;
	}

	public String getDriverCarModel()
	{
		return driverCarModel;
	}

	public void setDriverCarModel(String driverCarModel)
	{
		this.driverCarModel = driverCarModel;
	}

	public String getDriverCarNumber()
	{
		return driverCarNumber;
	}

	public void setDriverCarNumber(String driverCarNumber)
	{
		this.driverCarNumber = driverCarNumber;
	}

	public String getContactNo()
	{
		return contactNo;
	}

	public void setContactNo(String contactNo)
	{
		this.contactNo = contactNo;
	}

	public void setBookingcount(String bookingCount)
	{
		this.bookingCount = bookingCount;
	}

	@Override
	public String getHangingCount()
	{
		return hangingCount;
	}

	public void setHangingcount(String hangingCount)
	{
		this.hangingCount = hangingCount;
	}
}
