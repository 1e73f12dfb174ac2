/*
 * Shows one day of driver earnings, with the day held in `current` at midnight. onCreate registers
 * the "driverDailyEarnings" listener and may take the starting day from a "data1" argument in
 * yyyy-MM-dd form. emitDaily opens a progress dialog, sets the heading, and requests that single
 * day. The listener closes the dialog and, unless the dialog was cancelled, posts to the main
 * thread to store the earning, call initData and refill the adapter. Next and previous move
 * `current` by one day and request again; getData and earningType expose the result and
 * TYPE_DAILY.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.DailyEarningAdapter;
import driver.cab.com.qalb.communication.models.DailyEarning;
import driver.cab.com.qalb.communication.models.EarningBase;
import driver.cab.com.qalb.communication.response.DailyEarningResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFragment extends EarningsBaseFragment {
    public static final String TAG = DailyFragment.class.getName();
    private DailyEarningAdapter adapter;
    private RecyclerView list;
    private Handler handler = new Handler();
    private List<EarningBase.Data> data = new ArrayList<>();
    private DailyEarning earning;
    private boolean isRequestCancelled;
    /**
     * The time is zeroed so that day comparisons and the date string ignore the time of day.
     */
    private DateTime current = DateTime.now().withTime(0, 0, 0, 0);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebIO.getInstance().addEvent("driverDailyEarnings", listener);
        if (getArguments() != null) {
            String date = getArguments().getString("data1");
            if (date != null) {
                try {
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
                    // If parsing fails, the exception is caught before the assignment, so
                    // `current` stays at today's midnight.
                    current = fmt.parseDateTime(date).withTime(0, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("driverDailyEarnings:" + result);
            dismiss();
            // Set by cancelling the dialog; while it is true, replies are dropped. Only next or
            // previous reset it.
            if (!isRequestCancelled) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DailyEarningResponse response = new Gson().fromJson(result, DailyEarningResponse.class);
                            if (response.isSuccess()) {
                                DailyEarning earning = response.getEarning();
                                // Stored in the field before initData runs, and getData returns
                                // it.
                                DailyFragment.this.earning = earning;
                                initData();
                                data.clear();
                                // A null earning list leaves `data` empty, so the adapter shows no
                                // rows.
                                if (earning.getEarnList() != null) {
                                    data.addAll(earning.getEarnList());
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Utils.showError(getView(), response.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showError(getView(), getString(R.string.error_occured));
                        }

                    }
                });

            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_earning, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        adapter = new DailyEarningAdapter(data, getContext());
        list.setAdapter(adapter);
        checkNextVisiblity();
        emitDaily();
    }

    private void checkNextVisiblity() {
        // Next is enabled only when `current` is not today. For example, if `current` is
        // yesterday, next is enabled; one click moves to today and disables it.
        enableNextButton(current.withTimeAtStartOfDay().isEqual(DateTime.now().withTimeAtStartOfDay()) ? false : true);

    }

    @Override
    protected EarningBase getData() {
        return this.earning;
    }

    @Override
    protected int earningType() {
        return TYPE_DAILY;
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            isRequestCancelled = true;
        }
    };

    /**
     * The dialog is built once and reused, so the cancel listener and settings are attached only
     * once.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    private ProgressDialog dialog;

    private void emitDaily() {
        showDialog();
        setHeadingDate(DateUtils.dailyHeadingFormat(current));
        String listDate = new DateTime(current).toString("yyyy-MM-dd");
        JSONObject object = new JSONObject();
        try {
            object.put("startDate", listDate);
            // The start and end dates are the same string, so the range covers exactly one day.
            object.put("endDate", listDate);
            object.put("earnType", 0);
            // If emit returns false, no reply will arrive to close the dialog, so it is dismissed
            // here along with an error.
            if (!WebIO.getInstance().emit("driverDailyEarnings", object)) {
                Utils.showError(getView(), getString(R.string.error_occured));
                dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showError(getView(), getString(R.string.error_occured));
            dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // The flag is reset so the reply for the new day is shown even if an earlier
                // request was cancelled.
                isRequestCancelled = false;
                current = current.plusDays(1);
                // The button state is updated before the request, so it already reflects the new
                // day while loading.
                checkNextVisiblity();
                emitDaily();

                break;
            case R.id.previous:
                isRequestCancelled = false;
                current = current.minusDays(1);
                checkNextVisiblity();
                emitDaily();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate, so the shared socket stops calling into
        // this fragment.
        WebIO.getInstance().remove("driverDailyEarnings", listener);
    }
}
