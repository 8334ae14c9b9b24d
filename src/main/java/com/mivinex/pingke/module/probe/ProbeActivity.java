/*
 * Builds the explore screen, where three entry buttons open other screens and a game list is
 * filled from ProbeManager's cached list or, when that is null or empty, from a request answered
 * through GameListCallback. showGameList copies the received items into gameList, which is the
 * list the adapter was built over, and then notifies the adapter, or hides the list when the first
 * item is marked isHide. The needsReload flag lets onResume load the list again. onDestroy stops
 * each download task held in downloadTasks before recycling the adapter, and setGameButtonText
 * changes one visible row's button without rebuilding the list.
 */
package com.mivinex.pingke.module.probe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.GameListInfo;
import com.mivinex.pingke.module.integral.TaskNewActivity;
import com.mivinex.pingke.module.personal.WebViewActivity;
import com.mivinex.pingke.module.photo.PhotoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类说明：探索页
 */

public class ProbeActivity extends BaseActivity implements View.OnClickListener {


    private static final String className = ProbeActivity.class.getName();

    private TextView remindView;

    private TextView photoButton;

    private TextView jptjButton;

    private TextView ringButton;

    //游戏列表
    GameAdapter gameAdapter;

    ListView gameListView;




    //下载任务
    Map<String, DownloadTask> downloadTasks;

    /**
     * Package names kept only while the screen is visible, because onStop clears the list every
     * time.
     */
    List<String> pendingPackages;


    //是否需要重新加载游戏列表
    boolean needsReload = false;

    /**
     * Backing list shared with gameAdapter; showGameList refills this same object, so the adapter
     * never needs a new reference.
     */
    private List<GameListInfo> gameList;
    private ProbeManager gameListManager;

    /**
     * Given to the adapter each time showGameList shows a non-hidden list.
     */
    private GameListener gameListener = new GameListenerImpl(this);

    //更改游戏按钮文字
    void setGameButtonText(int position, String text) {

        // Only rows on screen have child views, so the list position is turned into a child index
        // by subtracting the first visible position; for example, position 7 with first visible 5
        // reads child 2, and a row scrolled off screen gives a null child and is skipped.
        try {

            int firstPosition = gameListView.getFirstVisiblePosition();
            int count = gameListView.getCount();
            int relativePosition = position - firstPosition;
            if (relativePosition >= 0 && position < count) {
                View convertView = gameListView.getChildAt(relativePosition);
                if (convertView == null) {
                    return;
                }
                // Expects each row to hold a Button with id game_opon; a failed cast or lookup is
                // caught below and only printed.
                Button button = (Button) convertView.findViewById(R.id.game_opon);
                button.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an analytics event named by name, with the package under the key packge and the label
     * under the key name.
     */
    final void recordEvent(String name, String packge, String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("packge", packge);
        map.put("name", label);
        MobclickAgent.onEvent(this, name, map);
    }

    void showGameList(List<GameListInfo> gameListInfos) {

        // An empty list changes nothing, so the current rows and visibility stay as they were.
        if (gameListInfos.size() > 0) {
            // Only the first item's isHide flag is read; when it is set, the whole list is hidden
            // and no items are copied.
            if (gameListInfos.get(0).isHide) {
                gameListView.setVisibility(View.GONE);
                return;
            } else {
                // Clearing before copying stops gameList from growing on each reload, since the
                // adapter reads this same list.
                gameList.clear();
                for (int k = 0; k < gameListInfos.size(); k++) {

                    gameList.add(gameListInfos.get(k));
                }
                gameListView.setVisibility(View.VISIBLE);
                gameAdapter.notifyDataSetChanged();
                gameAdapter.setGameListener(gameListener);
            }
        }
    }

    private void loadGameList() {
        // A network request is made only when the cached list is null or empty, and its callback
        // is given this activity so it can deliver the result.
        gameListManager = ProbeManager.getInstance(this);
        List<GameListInfo> gameListInfos = gameListManager.getGameList();

        if (gameListInfos != null && gameListInfos.size() > 0) {
            showGameList(gameListInfos);
        } else {
            GameListCallback callback = new GameListCallback(this);
            gameListManager.requestGameList(this, callback);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen here; it broadcasts the appexitaction action instead.
        Intent intent = new Intent();
        intent.setAction("appexitaction");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.ring:
            Intent intent = new Intent(this, WebViewActivity.class);
            // The ring page opens in WebViewActivity with a fixed address in the url extra and
            // type 6.
            intent.putExtra("url", "http://m.diyring.cc/friend/YOUR_PARTNER_ID");
            intent.putExtra("type", 6);
            this.startActivity(intent);
            StatisticsAgent.onEvent(this, "page_ring");
            break;
        case R.id.photo:
            StatisticsAgent.onEvent(this, "btn_where_photos");
            // Uses the base activity's openActivity helper, which takes only the target class and
            // no extras.
            this.openActivity(PhotoActivity.class);
            break;
        case R.id.set_jptj:
            Intent intent2 = new Intent(this, TaskNewActivity.class);
            this.startActivity(intent2);
            StatisticsAgent.onEvent(this, "page_blogroll");
            break;
        default:
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe);

        // 标题
        initTitle(this);
        customTitle.setTitleText("探索");
		ringButton = (TextView)this.findViewById(R.id.ring);
		ringButton.setOnClickListener(this);

        photoButton = (TextView) this.findViewById(R.id.photo);
        photoButton.setOnClickListener(this);

        jptjButton = (TextView) this.findViewById(R.id.set_jptj);

        jptjButton.setOnClickListener(this);
        remindView = (TextView) this.findViewById(R.id.remind);

		gameListView = (ListView)this.findViewById(R.id.game_list);


        // Starts false so that onResume does not load the list again right after the load made
        // below.
        needsReload = false;

        // Created here because onDestroy and onStop read these containers without null checks.
        downloadTasks = new HashMap<String, DownloadTask>();
        pendingPackages = new ArrayList<String>();

        gameList = new ArrayList<GameListInfo>();
        // The adapter is built over the still-empty gameList before loadGameList runs, because
        // showGameList fills that list and then notifies the adapter.
        gameAdapter = new GameAdapter(this, gameList);
        gameListView.setAdapter(gameAdapter);

        loadGameList();

        // The recommend entry is shown or removed from layout according to
        // AppUtils.isRecommendEnabled.
        if (AppUtils.isRecommendEnabled(this)) {
            jptjButton.setVisibility(View.VISIBLE);
        } else {
            jptjButton.setVisibility(View.GONE);
        }


    }


    @Override
    protected void onDestroy() {
        // Stops every non-null task so downloads do not keep running after the screen is gone; the
        // map entries themselves are left in place.
        if (downloadTasks.size() > 0) {
            Collection<DownloadTask> tasks = downloadTasks.values();
            for (DownloadTask task : tasks) {
                if (task != null) {
                    task.stop();
                }
            }
        }
        if (gameAdapter != null) {
            gameAdapter.recycle();
        }

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the message count on each resume, before any reload.
        this.refreshMsgNum(this);
        // Reloads only when needsReload has been set to true, and the flag is not cleared here.
        if (needsReload) {
            loadGameList();
        }
        StatisticsAgent.onEvent(this, "page_find");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending package names are dropped whenever the screen stops.
        pendingPackages.clear();
    }
}
