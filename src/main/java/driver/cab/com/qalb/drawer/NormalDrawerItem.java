/*
 * A drawer menu row, filled through setters after the no-argument constructor. Fields that are
 * never set stay null, and pic stays 0.
 */
package driver.cab.com.qalb.drawer;

/**
 * A plain menu row of the drawer: title, icon (a drawable resource id), the tag the host
 * dispatches on, and an optional count shown beside the title.
 */
public class NormalDrawerItem implements DrawerItem
{
	private String title;
	private int pic;
	private String tag;
	private String hangingCount;

	public NormalDrawerItem()
	{
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setPic(int pic)
	{
		this.pic = pic;
	}

	/**
	 * The icon's drawable resource id.
	 */
	@Override
	public Integer getImage()
	{
		// Boxes pic into an Integer. If setPic was never called this returns 0, which Android
		// never uses as a valid resource id.
		return pic;
	}

	@Override
	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	@Override
	public String getHangingCount()
	{
		return hangingCount;
	}

	public void setHangingCount(String hangingCount)
	{
		this.hangingCount = hangingCount;
	}
}
