/*
 * Callback that receives the id of the clicked button.
 */
package driver.cab.com.qalb.ui;

public interface BtnClickListener
{
	void onBtnClick(int buttonId);
}
