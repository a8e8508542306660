/*
 * Runs a challenge search screen: a search box sits above a tab strip whose pages are
 * ChallengeFragment instances, and a results list takes the pages' place while search results are
 * shown. onCreateView inflates and binds the views, then onActivityCreated builds the results
 * list, the search box and the tabs. A submitted query is checked, clears the old results and
 * calls HttpServer.challengeSearch, whose callback fills the challengeList that ChallengeAdapter
 * displays. Selecting a different tab hides the results and shows the pager again, and tab labels
 * are pink when selected and dark blue otherwise.
 */
package com.ixtezo.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.challenge.ChallengeAdapter;
import com.ixtezo.fragment.challenge.ChallengeFragment;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.challenge.ChallengeBean;
import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;

import java.util.ArrayList;

public class ChallengeSearchFragment extends Fragment {
    @BindView(R.id.challenge_tab)
    TabLayout challengeTab;
    @BindView(R.id.challenge_vp)
    ViewPager challengeVp;
    /**
     * titles and kinds are read by the same index, so they must stay the same length;
     * titles.length sets the page count, and page 2, for example, shows the third title and gets a
     * ChallengeFragment built from kinds[2].
     */
    private String[] titles = {"推荐","最新","涂色","勾线"};
    private String[] kinds = {"推荐","最新","11","10"};
    protected Context context;
    @BindView(R.id.search_rv)
    RecyclerView searchRv;
    @BindView(R.id.searchView)
    SearchView searchView;
    Unbinder unbinder;

    /**
     * Created once in setSearchView and then only cleared and refilled, so ChallengeAdapter and
     * the search callback always work on the same list instance.
     */
    private ArrayList<ChallengeBean.DataBean> challengeList;
    private ChallengeAdapter challengeAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge_search, container,false);
        // Kept for the tab listener, the toasts and the async search callback, which all run after
        // this method returns.
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here and not in onCreateView because it needs the views that ButterKnife.bind
        // has just filled in.
        initView();
    }

    private void initView(){
        setSearchView();
        initChallengeTab();
    }

    private void initChallengeTab(){
        ArrayList<Fragment>list=new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(ChallengeFragment.newInstance(kinds[i]));
        }

        // Pages go into the child fragment manager, so this fragment owns them and they share its
        // lifecycle.
        MesFragAdapter adapter = new MesFragAdapter(getChildFragmentManager(), list);
        challengeVp.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager; the loop below then gives each tab
        // its own label view and expects one tab per entry in list.
        challengeTab.setupWithViewPager(challengeVp);
        // A zero-height indicator hides the underline, so the label colour set in the listener is
        // the only sign of which tab is selected.
        challengeTab.setSelectedTabIndicatorHeight(0);
        for (int i=0;i<list.size();i++){
            challengeTab.getTabAt(i).setCustomView(SetTabTitle(i));
        }

        challengeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(context,R.color.pink));
                // Choosing a tab leaves search mode by swapping the results list back out for the
                // pager.
                searchRv.setVisibility(View.GONE);
                challengeVp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(context,R.color.darkblue));
            }

            // Nothing happens on reselect, so after a search the tab that was already selected
            // does not bring the pager back; only picking a different tab does.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Inflates the tab label with no parent. Tab 0 is styled pink here because it starts out
     * selected, and the listener added afterwards is not called for that first selection.
     */
    public View SetTabTitle(int i){
        View view = LayoutInflater.from(context).inflate(R.layout.tablayout,null);
        TextView tv = view.findViewById(R.id.tab_tv);
        tv.setText(titles[i]);
        if (i==0){
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(context,R.color.pink));
        }
        return view;
    }
    private void setSearchView() {

        challengeList = new ArrayList<>();
        searchRv.setLayoutManager(new LinearLayoutManager(context));
        challengeAdapter = new ChallengeAdapter(context,challengeList);
        searchRv.setAdapter(challengeAdapter);

        searchView.setSubmitButtonEnabled(true);
        //设置该SearchView显示搜索按钮
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        // Together with the non-iconified mode this keeps the search field from taking focus as
        // soon as the screen shows.
        searchView.setFocusable(false);
        searchView.setQueryHint("搜索挑战");
        //搜索设置
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //搜索
                find(query);
                // Returning false lets SearchView go on with its own default submit handling after
                // find has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning true marks typing as handled, so searches run only on submit and never
                // on each keystroke.
                return true;
            }
        });
        //设置搜索框字体大小
        SearchView.SearchAutoComplete mSearchEditText = searchView.findViewById(R.id.search_src_text);
        mSearchEditText.setTextColor(getResources().getColor(R.color.dark));
        mSearchEditText.setHintTextColor(getResources().getColor(R.color.lightgrey));
        mSearchEditText.setTextSize(16);

    }

    private void find(String query) {

        //先将键盘关闭
        searchView.clearFocus();
        // The old results are cleared before the query is checked, so an empty or too-long query
        // also leaves the list empty.
        if (challengeList!=null&&!challengeList.isEmpty()){
            challengeList.clear();
            challengeAdapter.notifyDataSetChanged();
        }



        //进一步去查
        if (query.equals("")) {
            // Only an empty string or one longer than 20 characters is rejected; for example a
            // 20-character query is sent and a 21-character one gets a toast.
            App.getInstance().inform_toast(context, "输入不能为空哦");
        }else if (query.length()>20){
            App.getInstance().inform_toast(context,"不能超过20个字符");
        } else {
            // The request is asynchronous, so the list is shown right away and filled later when
            // the callback arrives.
            SearchDataChange(query);

            searchRv.setVisibility(View.VISIBLE);
            challengeVp.setVisibility(View.GONE);
            // The selected tab's label turns dark blue to show that no page is active while the
            // results are showing.
            TextView textView = challengeTab.getTabAt(challengeTab.getSelectedTabPosition()).getCustomView().findViewById(R.id.tab_tv);
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(context,R.color.darkblue));
        }
    }

    //刷新数据
    public void SearchDataChange(String search_content) {
        // The callback casts the result to ChallengeBean; a null bean or empty data shows a toast
        // and leaves the list empty, otherwise the list's contents are replaced with the returned
        // items.
        HttpServer.challengeSearch(search_content, new ICallBack() {
            @Override
            public <T> void callback(T type) {
                // Any Throwable, such as a failed cast or a null getData(), is swallowed and
                // leaves the list as it was.
                try{
                    ChallengeBean bean = (ChallengeBean) type;
                    if (bean==null||bean.getData().isEmpty()){
                        App.getInstance().inform_toast(context,"暂时没有相关挑战哦");
                    }else{
                        // Both branches end with the same contents; the clear only matters if
                        // results from an earlier submit landed after find had cleared the list.
                        if (!challengeList.isEmpty()){
                            challengeList.clear();
                            challengeList.addAll(bean.getData());
                            challengeAdapter.notifyDataSetChanged();
                        }else{
                            challengeList.addAll(bean.getData());
                            challengeAdapter.notifyDataSetChanged();
                        }
                    }
                }catch (Throwable ignored){

                }
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null; a second unbind of the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
