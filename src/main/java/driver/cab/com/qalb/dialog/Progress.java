/*
 * Wraps a ProgressDialog that the user cannot cancel. make must be called before show or
 * setMessage, which otherwise act on a null dialog. disMiss does nothing when make was never
 * called.
 */
package driver.cab.com.qalb.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress {

    private ProgressDialog progressDialog;


    public void make(Context mcContext) {
        this.progressDialog = new ProgressDialog(mcContext);
        progressDialog.setCancelable(false);
    }

    public void show() {
        progressDialog.show();
    }

    public void disMiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public void setMessage(String s) {
        progressDialog.setMessage(s);
    }

}
