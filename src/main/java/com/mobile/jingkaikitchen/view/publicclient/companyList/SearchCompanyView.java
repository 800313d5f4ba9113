/*
 * Shows a search box, a search text button, a result list, an empty-result text and a progress
 * view for finding companies by name, and forwards every user action to a delegate that implements
 * SearchCompanyViewDelegate. The overridden hooks split setup: setInflate inflates the layout into
 * this view, initViews looks up the child views, and addListener wires them, so addListener must
 * run after initViews or it dereferences null views. A search can start from the search text or
 * from the keyboard's search action or Enter key. It hides the soft keyboard and passes the
 * trimmed text to the delegate, which pushes results back through setCompanyList and
 * setNoDataView.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.List;

/**
 * 企业搜索界面：输入企业名称搜索，结果列表点击后交给delegate。
 */
public class SearchCompanyView extends BaseView implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private ImageView backImg;
    private EditText searchEdit;
    private TextView searchTxt;
    private ListView listView;
    private TextView noDataTxt;
    /**
     * Public so the owner of this view can reach the progress indicator directly; this class only
     * looks it up and never shows or hides it.
     */
    public CircleProgressBarView circleProgressBarView;
    /**
     * Created lazily on the first setCompanyList call and reused after that.
     */
    private CompanyListAdapter companyListAdapter;

    public SearchCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activity_search_company_view, this);
    }

    @Override
    public void initData(Object... objects) {
    }

    @Override
    protected void initViews() {
        backImg = (ImageView) findViewById(R.id.img_back);
        searchEdit = (EditText) findViewById(R.id.edit_card);
        searchTxt = (TextView) findViewById(R.id.txt_search);
        listView = (ListView) findViewById(R.id.listview);
        noDataTxt = (TextView) findViewById(R.id.txt_company_list_no_data);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
    }

    @Override
    protected void addListener() {
        backImg.setOnClickListener(this);
        searchTxt.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Clicks are ignored when no delegate of the expected type is set, which also keeps the
        // casts below from failing.
        if (!(delegate instanceof SearchCompanyViewDelegate)) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_back:
                ((SearchCompanyViewDelegate) delegate).onClickBack();
                break;
            case R.id.txt_search:
                search();
                break;
        }
    }

    /**
     * Callers check the delegate type before calling, because the cast below is unchecked; an
     * empty box yields an empty string, not null.
     */
    private void search() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        ((SearchCompanyViewDelegate) delegate).onClickSearch(searchEdit.getText().toString().trim());
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Accepts both the IME search action and a hardware Enter key. An Enter press sends a down
        // and an up event, so only ACTION_DOWN, or a null event from the IME, starts a search,
        // giving one search per press; the event is consumed either way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if ((keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) && delegate instanceof SearchCompanyViewDelegate) {
                search();
            }
            return true;
        }
        return false;
    }

    /**
     * The first call builds the adapter and attaches it to the list; later calls give the new list
     * to the same adapter and refresh it, so the list view keeps its adapter.
     */
    public void setCompanyList(List<CompanyInfo> companyInfos) {
        if (companyListAdapter == null) {
            companyListAdapter = new CompanyListAdapter(context, companyInfos);
            listView.setAdapter(companyListAdapter);
        } else {
            companyListAdapter.updateList(companyInfos);
            companyListAdapter.notifyDataSetChanged();
        }
    }

    public void setNoDataView(boolean isShow) {
        noDataTxt.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Passes only the row position, not the CompanyInfo, to the delegate.
        if (delegate instanceof SearchCompanyViewDelegate) {
            ((SearchCompanyViewDelegate) delegate).onClickItem(position);
        }
    }

    /**
     * Callbacks for back, search and row clicks; onClickSearch receives the trimmed query text.
     */
    public interface SearchCompanyViewDelegate {
        void onClickBack();

        void onClickSearch(String companyName);

        void onClickItem(int position);
    }
}
