/*
 * Lets the user send a new support query over the socket client and handles the server's reply.
 * Pressing send hides the keyboard, shows a progress dialog and emits "newQuery" with the subject
 * and query text. A listener registered in onCreate and removed in onDestroy parses the reply on
 * the main thread and closes the dialog. It shows the server message in either case and, on
 * success, also pops this screen off the back stack.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.response.NewQueryResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.ChatActivity;
import driver.cab.com.qalb.utils.Utils;

import org.json.JSONObject;

public class AddQueryFragment extends Fragment implements View.OnClickListener {
    public static final String TAG=AddQueryFragment.class.getName();
    EditText etSubject,etQueryMessage;
    /**
     * Created while the fragment is being built, normally on the main thread. The socket callback
     * posts its view work here.
     */
    private Handler handler=new Handler();
    /**
     * The reply may arrive off the main thread, so the listener only logs it and posts everything
     * else to handler.
     */
    private FixBugListener newQueryListener=new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("newQuery: "+result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.dissmissdialog();
                    // Gson maps the reply onto NewQueryResponse. Text that is not valid JSON makes
                    // Gson throw inside the runnable.
                    NewQueryResponse response = new Gson().fromJson(result,NewQueryResponse.class);
                    if(response.isSuccess())
                    {
                        Utils.showError(getView(),response.getMessage());
                        Utils.hideKeyboard(getView());
                        // On success the screen closes and the previous fragment on the back stack
                        // shows again.
                        getFragmentManager().popBackStack();
                    }
                    else
                    {
                        Utils.showError(getView(),response.getMessage());
                    }
                }
            });
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so the listener stays active until
        // onDestroy even if the view is recreated.
        WebIO.getInstance().addEvent("newQuery",newQueryListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_chat_query,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSubject=(EditText)view.findViewById(R.id.subject);
        etQueryMessage=(EditText)view.findViewById(R.id.query_message);
        view.findViewById(R.id.bt_send).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ChatActivity)getActivity()).setToolbarTitle(getString(R.string.create_new_query));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.bt_send:
              newChatQuery();
                break;
        }
    }
    public void newChatQuery()
    {
        // The dialog opened here is dismissed only by the reply listener, so it stays up until the
        // server answers.
        Utils.hideKeyboard(getView());
        Utils.showDialogs2(getContext());
        JSONObject object = new JSONObject();
        try {
            object.put("subject",etSubject.getText().toString());
            object.put("query",etQueryMessage.getText().toString());
            // The whole payload is built before emitting. An exception from put or emit is only
            // printed, and the dialog stays open.
            WebIO.getInstance().emit("newQuery", object);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same listener instance that was added in onCreate is removed.
        WebIO.getInstance().remove("newQuery",newQueryListener);
    }
}
