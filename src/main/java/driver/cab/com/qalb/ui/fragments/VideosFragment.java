/*
 * Lists training videos fetched over the socket. onCreate registers a listener for the
 * "getVideoUrls" event, and onViewCreated builds the list adapter and emits the request. The reply
 * is handled on the handler's thread: it refills videos and titles in the same order and refreshes
 * the list. A tap passes the matching video to the host activity. onDestroy removes the listener.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.VideosUrl;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.OnListFragmentInteractionListener;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Training videos from "getVideoUrls". A tap hands the video to the host, which implements
 * OnListFragmentInteractionListener.
 */
public class VideosFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Parallel to titles: entry i of titles is the title of entry i here. A list position
     * therefore indexes both lists.
     */
    private List<VideosUrl> videos = new ArrayList<>();
    /**
     * The adapter shows this very list, so it is changed in place and never replaced, or the
     * adapter would keep showing the old one.
     */
    private List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * A Handler with no looper argument is tied to the thread that constructs the fragment. The
     * posts reach the UI only when that is the main thread.
     */
    private Handler uiHandler = new Handler();

    private FixBugListener videosListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("getVideoUrls: " + result);
            // The socket callback can run on another thread, so the changes to the lists and the
            // adapter are posted to the handler's thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject(result);
                        // A reply without "success" or "videos" throws a JSONException, which is
                        // only printed, so the list stays as it was.
                        if (data.getBoolean("success")) {
                            List<VideosUrl> list = new Gson().fromJson(data.getJSONArray("videos").toString(),
                                    new TypeToken<List<VideosUrl>>() {
                                    }.getType());
                            // Clearing before adding makes every reply replace the list rather
                            // than append to it, so repeated requests never show duplicates.
                            videos.clear();
                            videos.addAll(list);
                            titles.clear();
                            for (VideosUrl video : videos) {
                                titles.add(video.getTitle());
                            }
                            // The adapter reads titles directly, so it is notified only after both
                            // lists have been rebuilt.
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showError(getView(), data.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public VideosFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered in onCreate rather than with the view, so it stays through
        // view recreation until onDestroy.
        WebIO.getInstance().addEvent("getVideoUrls", videosListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The request is sent each time the view is created, with an empty payload. The answer
        // arrives through videosListener.
        WebIO.getInstance().emit("getVideoUrls", new JSONObject());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((OnListFragmentInteractionListener) getActivity()).onListFragmentInteraction(videos.get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same listener instance added in onCreate is removed, so replies stop reaching a
        // destroyed fragment.
        WebIO.getInstance().remove("getVideoUrls", videosListener);
    }
}
