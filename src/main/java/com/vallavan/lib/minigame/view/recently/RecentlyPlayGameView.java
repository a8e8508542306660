/*
 * Shows a horizontal list of the current user's recently played games and launches a game when one
 * is chosen. Construction inflates the layout, finds the pane and the list, and loads the games at
 * once. Later reloads come from a refresh event, received only while the view is attached to a
 * window, and are handed to the main thread before reloading. The view passes itself to the
 * adapter as the game switch listener, so a chosen game comes back through onJump, which starts it
 * and toasts any error.
 */
package com.vallavan.lib.minigame.view.recently;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.minigame.IGameSwitchListener;
import com.vallavan.lib.minigame.R;
import com.vallavan.lib.minigame.bean.GameCenterData_Game;
import com.vallavan.lib.minigame.util.MGCUtil;
import com.pelnefen.game.base.view.recycleview.ScrollRecyclerView;
import com.mgc.leto.game.base.LetoScene;
import com.mgc.leto.game.base.bean.GameExtendInfo;
import com.mgc.leto.game.base.event.RecentedRefreshEvent;
import com.mgc.leto.game.base.listener.IJumpListener;
import com.mgc.leto.game.base.listener.JumpError;
import com.mgc.leto.game.base.login.LoginManager;
import com.mgc.leto.game.base.trace.LetoTrace;
import com.mgc.leto.game.base.utils.GameUtil;
import com.mgc.leto.game.base.utils.MainHandler;
import com.mgc.leto.game.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class RecentlyPlayGameView extends FrameLayout implements IGameSwitchListener {
    public static final String TAG = RecentlyPlayGameView.class.getSimpleName();
    /**
     * Created on the first non-empty load and reused afterwards. It holds _gameList, which is
     * cleared and refilled in place on each reload.
     */
    public RecentlyViewAdapter _adapter;
    public List<GameCenterData_Game> _gameList;
    public View _recentlyPane;
    public ScrollRecyclerView _recentlyView;

    public RecentlyPlayGameView(@NonNull Context context) {
        super(context);
        this.initUI(context);
    }

    /**
     * This overload ignores all its arguments and does nothing; launching goes through the
     * game-based overload below.
     */
    @Override
    public void onJump(String appId, String gamePath, int iconOrientation, String iconUrl, String appName,
                       String appDesc, int hvType, int statusBarStyle, int menuStyle, int drawerStyle,
                       String downUrl, String pkgName, String gameCode, String gameUrl, int timeout, String versionSign) {

    }

    @Override
    public void onJump(GameCenterData_Game game, GameExtendInfo extendInfo) {
        Leto.jumpGameWithGameInfo(getContext(), "", String.valueOf(game.getId()), MGCUtil.toGameModel(game), LetoScene.GAMECENTER, extendInfo, new IJumpListener() {
            @Override
            public void onDownloaded(String pkgName) {
                LetoTrace.d(TAG, "download complete");
            }

            @Override
            public void onLaunched() {
                LetoTrace.d(TAG, "start complete");
            }

            @Override
            public void onError(JumpError jumpError, String erroMsg) {
                // A failed launch reaches the user only as a toast of the error message.
                ToastUtil.s(getContext(), erroMsg);
            }
        });
    }

    private void loadRecentPlayedGames() {
        LetoTrace.d(TAG, "loadRecentPlayedGames");
        try {
            String userId = LoginManager.getUserId(getContext());
            List recentlyGames = MGCUtil.toNewList(GameUtil.loadGameList(getContext(), userId, 1));
            LetoTrace.d(TAG, "recently game size = " + recentlyGames.size());
            // The list is reused rather than replaced, so the adapter that already holds it sees
            // the new contents after the notify below.
            if (_gameList != null) {
                _gameList.clear();
            } else {
                _gameList = new ArrayList<>();
            }
            // With no recent games, the whole pane is hidden instead of showing an empty list.
            if (recentlyGames.size() > 0) {
                _recentlyPane.setVisibility(View.VISIBLE);
                // A null entry is put at index 0 ahead of the games, so the adapter sees one more
                // item than there are games; for example, three recent games give a list of four.
                _gameList.add(null);
                _gameList.addAll(recentlyGames);
                if (_adapter == null) {
                    _adapter = new RecentlyViewAdapter(getContext(), _gameList, this);
                    _recentlyView.setAdapter(_adapter);
                    _adapter.setData(_gameList);
                    _adapter.notifyDataSetChanged();
                } else {
                    _adapter.setData(_gameList);
                    _adapter.notifyDataSetChanged();
                }
            } else {
                _recentlyPane.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            _recentlyPane.setVisibility(View.GONE);
        }
    }

    public void initUI(Context con) {
        inflate(con, R.layout.leto_gamecenter_recently_game, this);

        // These views must be found before loading, because loadRecentPlayedGames reads
        // _recentlyPane and _recentlyView.
        _recentlyPane = findViewById(R.id.leto_recently_pane);
        _recentlyView = findViewById(R.id.leto_recently_list);
        _recentlyView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        loadRecentPlayedGames();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration check keeps a repeated attach from registering the view a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The event arrives on a background thread, so the reload is posted to the main thread, where
     * view and adapter changes must happen.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRestart(RecentedRefreshEvent event) {
        LetoTrace.d(TAG, "receive refresh event");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                loadRecentPlayedGames();
            }
        });
    }
}
