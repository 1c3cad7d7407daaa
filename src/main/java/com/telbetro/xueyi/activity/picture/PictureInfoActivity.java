/*
 * Shows one picture's detail page. On create it reads the picture id from the launching intent and
 * the member id from preferences, then GetListTask fetches the picture's detail and its related
 * pictures. Only when the server answers with the success code does it build the share dialog, the
 * top body (image, title, action buttons) and a three-tab footer. Each footer tab swaps a single
 * inflated page into ll_group: info renders the description in a WebView, related shows a grid
 * that reopens this screen, and comment loads the comment list. Collect, uncollect, comment, reply
 * and e-mail requests each run one AsyncTask, held in a field that is null while idle.
 */
package com.telbetro.xueyi.activity.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.BigPhotoActivity;
import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.activity.person.MyAccountActivity;
import com.telbetro.xueyi.adapter.GvCategoryAdapter;
import com.telbetro.xueyi.adapter.LvUserCommentAdapter;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.share.ShareUnit;
import com.telbetro.xueyi.view.DialogShare;
import com.telbetro.xueyi.view.MyGridView;
import com.telbetro.xueyi.view.MyListView;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class PictureInfoActivity extends Activity implements OnClickListener {

    private TextView tv_picture_info_back;// 返回
    /**
     * Container that holds the page of the selected footer tab; onTvClickListener empties it
     * before adding the newly inflated page, so it never holds more than one page.
     */
    private LinearLayout ll_group;// 增加视图
    private sPreferences sPreferences;
    private LayoutInflater inflater;
    /**
     * Underline drawable shared by all three tabs; setFouce sets its bounds and attaches it only
     * to the focused tab, detaching it from the other two.
     */
    private Drawable drawable;
    /**
     * Screen metrics filled in onCreate; the width sizes the top image and, divided by three, the
     * tab underline.
     */
    private DisplayMetrics dm;

    // --------comment
    private TextView tv_comment, tv_connected, tv_info;
    /**
     * Body action buttons, looked up in initBordy, which runs only after the detail request
     * succeeds.
     */
    private Button btn_pic_downlode, btn_pic_mark, btn_pic_share, btn_pic_edit;
    private Button btn_Submit;
    /**
     * Both dialog codes are negative because reply dialogs use a comment's position in
     * list_comment as their dialog id (see onCreateDialog), and a position must be 0 or more for
     * list_comment.get to succeed.
     */
    private static final int COMMENT_DIALOG_CODE = -1;
    private static final int EMAIL_DIALOG_CODE = -2;
    /**
     * Shared by the e-mail and comment dialogs; each submit handler points it back at its own
     * dialog's field before CommentServe or SendEmailTask reads it in onPreExecute.
     */
    private EditText edt_Comment;
    private MyListView lv_user_comments;
    /**
     * Top-level comments, one map per comment with keys com_id, com_member_id, member_name,
     * member_icon and content; position i lines up with list_comment_child position i.
     */
    private List<HashMap<String, Object>> list_comment;
    private TextView txt_no_comment;

    private DialogShare dialog;
    private ShareUnit unit;
    private LvUserCommentAdapter commentAdapter;

    /**
     * Each task field is non-null only while its request runs; the matching starter method skips
     * starting a second task, and onPostExecute sets the field back to null.
     */
    private GetCommentList getCommentList;
    private CommentServe iCommentServe;
    /**
     * Compared with the "code" field of every server response.
     */
    private String SERVICES_SUCCESS = "200";
    private String SERVICES_FIALED_300 = "300";
    private String SERVICES_FIALED_500 = "500";

    /**
     * Replies per comment: list i holds the replies to list_comment entry i, so both lists must be
     * cleared and filled together.
     */
    private List<List<HashMap<String, Object>>> list_comment_child;

    // ------connected
    private List<HashMap<String, Object>> list_relate;

    // -----InfoView
    private TextView tv_pic_author, tv_pic_title, tv_pic_size;
    private TextView tv_pic_coin;
    private WebView web_pic_des;
    /**
     * Last dialog built by onCreateDialog; creating another dialog overwrites it, so the submit
     * handlers reset it to their own dialog before dismissing.
     */
    private Dialog customDialog;
    private ScrollView sv_picture_info;

    //------get data
    private String id;// 图片id
    private GetListTask getListTask;

    // ------get collect;
    private GetCollectTask getCollectTask;
    private DeleteCollectTask deleteCollectTask;
    /**
     * True when the current member has collected this picture. It is set from the detail response,
     * toggled by the collect tasks, and decides which task the mark button starts.
     */
    private boolean isCollect;
    /**
     * Stays empty for a new top-level comment; holds the target comment's com_id when replying.
     * CommentServe sends it as is.
     */
    private String icomment_id = "";// 评论ID，回复使用
    /**
     * Comes from the detail response or from a successful collect request, and is what
     * DeleteCollectTask sends to remove the collection.
     */
    private String collect_img_id = "";// 收藏ID 删除收藏使用

    // ----data
    private String mTitle = "";
    /**
     * The m-fields are written by GetListTask on its background thread and read on the UI thread
     * only after a success result, in initBordy, infoView and the click handlers.
     */
    private String mAuthor = "";
    private String mSize = "";
    private String mContext = "";
    private String mCoin = "";
    private String mImageUrl = "";

    /**
     * Member id stored under "c_id" in preferences, or "" when none is stored; sent with most
     * requests.
     */
    private String member_id;

    // ------send email;

    private SendEmailTask sendEmailTask;

    private ImageLoader mImageLoader;
    private ImageView iv_pic_info;

    /**
     * The lists are created before getData because GetListTask.onPreExecute clears list_relate,
     * and it runs synchronously inside execute(). The header is wired at once so the user can
     * leave while loading; the body and footer wait for the data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_info);

        sPreferences = new sPreferences(this);

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mImageLoader = new ImageLoader(this);

        try {
            // The id extra is set by whoever opens this page, including the related grid below,
            // which passes the clicked item's id.
            id = getIntent().getStringExtra("id");
            System.out.println("id------------------" + id);
            member_id = sPreferences.getSp().getString("c_id", "");
        } catch (Exception e) {
        }
        initList();
        initHeader();
        getData();
    }

    // ---------------init list----------------

    private void initList() {
        list_comment = new ArrayList<HashMap<String, Object>>();
        list_comment_child = new ArrayList<List<HashMap<String, Object>>>();
        list_relate = new ArrayList<HashMap<String, Object>>();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ------------------init header----------------

    private void initHeader() {
        // Only the back control is wired here; it finishes this activity through its own listener,
        // not through the activity's onClick.
        tv_picture_info_back = (TextView) findViewById(R.id.btn_picture_info_back);
        tv_picture_info_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PictureInfoActivity.this.finish();
            }
        });
    }

    // ----------------init footer-------------------
    private void initFooter() {
        // Runs only after a successful detail load. The info tab reads the loaded fields and
        // scrolls sv_picture_info, which initBordy must already have looked up.
        inflater = LayoutInflater.from(this);
        drawable = getResources().getDrawable(R.drawable.bg_main_title2_bottom);

        ll_group = (LinearLayout) findViewById(R.id.ll_picture_group);
        tv_comment = (TextView) findViewById(R.id.tv_picture_comment);
        tv_connected = (TextView) findViewById(R.id.tv_picture_connected);
        tv_info = (TextView) findViewById(R.id.tv_picture_info);

        tv_comment.setOnClickListener(new onTvClickListener());
        tv_connected.setOnClickListener(new onTvClickListener());
        tv_info.setOnClickListener(new onTvClickListener());
        // Opens the info tab first by sending the click through onTvClickListener, which also
        // highlights the tab.
        tv_info.performClick();
    }

    /**
     * The first call after commentView has reset commentAdapter binds a new adapter to the freshly
     * inflated list view. Later calls reuse that adapter, clearing it and refilling it from the
     * two comment lists.
     */
    public void initCommentData() {
        if (commentAdapter == null) {
            commentAdapter = new LvUserCommentAdapter(PictureInfoActivity.this, list_comment, list_comment_child,
                    myItemsOnClick);
            lv_user_comments.setAdapter(commentAdapter);
        } else {
            commentAdapter.clearList();
            commentAdapter.updateList(list_comment, list_comment_child);
            commentAdapter.notifyDataSetChanged();// 该方法是去刷新列表的
        }

    }

    // -----------------init bordy--------------------

    private void initBordy() {
        // Wires the image and the action buttons to this activity's onClick. It must run after
        // GetListTask has filled mImageUrl, mTitle and isCollect.
        sv_picture_info = (ScrollView) findViewById(R.id.sv_picture_info);
        iv_pic_info = (ImageView) findViewById(R.id.iv_pic_info);

        btn_pic_downlode = (Button) findViewById(R.id.btn_pic_downlode);
        btn_pic_mark = (Button) findViewById(R.id.btn_pic_mark);
        btn_pic_share = (Button) findViewById(R.id.btn_pic_share);
        btn_pic_edit = (Button) findViewById(R.id.btn_pic_edit);

        // Shows the mark button as pressed when the picture is already collected; otherwise the
        // layout's default background stays.
        if (isCollect) {
            btn_pic_mark.setBackgroundResource(R.drawable.btn_picture_info_mark_pressed);
        }

        // A blank URL shows the bundled placeholder. Otherwise the loader is told to use the full
        // screen width and height 0 before displaying the remote image.
        if (comFunction.isNullorSpace(mImageUrl)) {
            iv_pic_info.setBackgroundResource(R.drawable.iv_picture_info_top);
        } else {
            mImageLoader.setFlag(true);
            mImageLoader.setWidth(dm.widthPixels);
            mImageLoader.setHeight(0);
            mImageLoader.DisplayImage(mImageUrl, iv_pic_info, false);
        }

        btn_pic_downlode.setOnClickListener(this);
        btn_pic_mark.setOnClickListener(this);
        btn_pic_share.setOnClickListener(this);
        btn_pic_edit.setOnClickListener(this);
        iv_pic_info.setOnClickListener(this);

        tv_pic_title = (TextView) findViewById(R.id.tv_pic_title);

        tv_pic_title.setText(mTitle);
    }

    // ----------------commect view----------------

    private void commentView(View view) {
        // Each visit to the comment tab inflates a new list view, so the old adapter is dropped
        // and getComment reloads the data. Its onPostExecute then binds a fresh adapter through
        // initCommentData.
        lv_user_comments = (MyListView) view.findViewById(R.id.lv_user_comments);
        txt_no_comment = (TextView) view.findViewById(R.id.txt_no_comment);

        commentAdapter = null;
        getComment();
    }

    // -------------------connected view----------------------

    private void connectedView(View view) {
        // Uses list_relate as filled by GetListTask. Tapping an item finishes this page and starts
        // a new PictureInfoActivity with that item's "id", so pressing back skips the page just
        // left.
        MyGridView mGridView = (MyGridView) view.findViewById(R.id.gv_pic_correlation);

        mGridView.setVisibility(View.VISIBLE);
        GvCategoryAdapter vAdapter = new GvCategoryAdapter(PictureInfoActivity.this, list_relate);
        mGridView.setAdapter(vAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                PictureInfoActivity.this.finish();
                Bundle bundle = new Bundle();
                bundle.putString("id", list_relate.get(position).get("id").toString());
                new IntentToOther(PictureInfoActivity.this, PictureInfoActivity.class, bundle);
            }
        });
    }

    // --------------------info view------------------------
    private void infoView(View view) {

        // Fills the author, size and coin texts from the loaded fields, then renders the
        // description. Finally it scrolls the outer ScrollView down by 40 pixels.
        tv_pic_author = (TextView) view.findViewById(R.id.tv_pic_author);
        tv_pic_author.setText(mAuthor);

        tv_pic_size = (TextView) view.findViewById(R.id.tv_pic_size);
        tv_pic_size.setText(mSize);

        tv_pic_coin = (TextView) view.findViewById(R.id.tv_pic_coin);
        tv_pic_coin.setText(mCoin);

        // webview
        web_pic_des = (WebView) view.findViewById(R.id.web_pic_des);

        initWeb();

        sv_picture_info.scrollBy(0, 40);
    }

    /**
     * Enables JavaScript and plugins (the plugin setter only from SDK 8), disables file access,
     * and routes links and page events through the two inner client classes.
     */
    private void initWeb() {
        WebSettings webSettings = web_pic_des.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        if (Build.VERSION.SDK_INT >= 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        web_pic_des.setWebViewClient(new WebViewClientDemo());
        web_pic_des.setWebChromeClient(new WebViewChromeClientDemo());

        // Turns relative attachment paths in the description into absolute ones. For example,
        // "files/attached/a.jpg" becomes app_web_url + "/files/attached/a.jpg", so the images load
        // without a real base URL.
        String imagePath = getString(R.string.app_web_url) + "/files/attached/";
        String des = mContext.replace("files/attached/", imagePath);
        web_pic_des.loadDataWithBaseURL("", getHtmlData(des), "text/html",
                "utf-8", null);
    }

    /**
     * Wraps the description in a full HTML page whose style caps every image at the WebView's
     * width while keeping its aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" + "<style>img{max-width: 100%; width:auto; height: auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Highlights exactly one of the three tabs in blue with the underline and greys the other two
     * with none. The underline is a third of the screen wide and 6 pixels tall, e.g. 360 by 6 on a
     * 1080-pixel screen. CommentServe later tests the blue text colour to tell whether the comment
     * tab is showing.
     */
    private void setFouce(int id) {

        if (R.id.tv_picture_comment == id) {
            tv_comment.setTextColor(getResources().getColor(R.color.blue));
            drawable.setBounds(0, 0, (dm.widthPixels) / 3, 6);
            tv_comment.setCompoundDrawables(null, null, null, drawable);
        } else {
            tv_comment.setTextColor(getResources().getColor(R.color.grey));
            tv_comment.setCompoundDrawables(null, null, null, null);
        }
        if (R.id.tv_picture_connected == id) {
            tv_connected.setTextColor(getResources().getColor(R.color.blue));
            drawable.setBounds(0, 0, (dm.widthPixels) / 3, 6);
            tv_connected.setCompoundDrawables(null, null, null, drawable);
        } else {
            tv_connected.setTextColor(getResources().getColor(R.color.grey));
            tv_connected.setCompoundDrawables(null, null, null, null);
        }
        if (R.id.tv_picture_info == id) {
            tv_info.setTextColor(getResources().getColor(R.color.blue));
            drawable.setBounds(0, 0, (dm.widthPixels) / 3, 6);
            tv_info.setCompoundDrawables(null, null, null, drawable);
        } else {
            tv_info.setTextColor(getResources().getColor(R.color.grey));
            tv_info.setCompoundDrawables(null, null, null, null);
        }

    }

    // -------------------footer on click----------------

    private class onTvClickListener implements OnClickListener {

        /**
         * Removes the current page, highlights the tapped tab, then inflates and fills that tab's
         * layout. An id matching none of the three tabs leaves the group empty.
         */
        @Override
        public void onClick(View v) {
            ll_group.removeAllViews();
            View view = null;
            setFouce(v.getId());
            switch (v.getId()) {
                case R.id.tv_picture_comment:
                    view = inflater.inflate(R.layout.comment, null);
                    commentView(view);
                    break;
                case R.id.tv_picture_connected:
                    view = inflater.inflate(R.layout.correlation, null);
                    connectedView(view);
                    break;
                case R.id.tv_picture_info:
                    view = inflater.inflate(R.layout.info_picture, null);
                    infoView(view);
                    break;
            }
            if (null != view) {
                ll_group.addView(view);
            }
        }
    }

    // -------------------------------button on click---------------------------

    @Override
    public void onClick(View v) {
        // Handles the top image and the four body buttons; the header's back control has its own
        // listener.
        switch (v.getId()) {
            case R.id.btn_picture_info_back:
                this.finish();
                break;
            case R.id.iv_pic_info:
                // Opens the full-size viewer with the image URL and the title.
                Bundle bundle = new Bundle();
                bundle.putString("image", mImageUrl);
                bundle.putString("image_name", mTitle);
                new IntentToOther(this, BigPhotoActivity.class, bundle);
                break;
            case R.id.btn_pic_downlode:
                // Download and mark require a login. Otherwise LoginActivity is opened with tag
                // "1" and this picture's id, and the inner break leaves the switch without running
                // the action.
                if (!sPreferences.getSp().getBoolean("isLogin", false)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("tag", "1");
                    bundle1.putString("id", id);
                    new IntentToOther(this, LoginActivity.class, bundle1);
                    break;
                }
                // Opens the e-mail dialog, whose submit validates the address before SendEmailTask
                // runs.
                showDialog(EMAIL_DIALOG_CODE);
                break;
            case R.id.btn_pic_mark:
                if (!sPreferences.getSp().getBoolean("isLogin", false)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("tag", "1");
                    bundle1.putString("id", id);
                    new IntentToOther(this, LoginActivity.class, bundle1);
                    break;
                }
                // The current collect state picks the request: remove when collected, add when
                // not.
                if (isCollect) {
                    deleteCollect();
                } else {
                    getCollect();
                }
                break;
            case R.id.btn_pic_share:
                // The share dialog is created on the detail success path just before initBordy
                // wires this button, so it exists whenever the button is clickable.
                dialog.show();
                break;
            case R.id.btn_pic_edit:
                // Switches to the comment tab first, which also reloads the comments, then opens
                // the new-comment dialog with the fixed code, so no reply target is set.
                tv_comment.performClick();
                showDialog(COMMENT_DIALOG_CODE);
                break;

        }
    }

    /**
     * 调用分享时必须要添加的方法
     *
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The share dialog exists only after the detail load succeeds; before that, the intent is
        // not forwarded.
        super.onNewIntent(intent);
        if (dialog != null) {
            dialog.sinaResponse(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the share dialog only once it exists; earlier results go no
        // further than the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if (dialog != null) {
            dialog.sinaCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 手动显示dialog
     */
    @Override
    protected Dialog onCreateDialog(final int ID) {
        // Activity.showDialog calls this method once per id and then reuses the returned dialog,
        // so each id's dialog, including one per replied-to comment position, is built once.
        // mDialog keeps a final reference that the submit handlers can capture, while the
        // customDialog field may later point at a different dialog.
        final Dialog mDialog = customDialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        if (ID == EMAIL_DIALOG_CODE) {
            // E-mail dialog: submit accepts only an address that comFunction.isEmail approves;
            // otherwise it shows an error toast.
            View mView = inflater.inflate(R.layout.dialog_email,
                    null);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(mView);

            btn_Submit = (Button) mView.findViewById(R.id.btn_email_submit);
            edt_Comment = (EditText) mView.findViewById(R.id.edt_email);

            customDialog.show();
            btn_Submit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog = mDialog;// showDialog复用已创建的dialog：提交时用本dialog
                    edt_Comment = (EditText) mDialog.findViewById(R.id.edt_email);
                    if (comFunction.isEmail(edt_Comment.getText().toString())) {
                        sendEmail();
                    } else {
                        comFunction.toastMsg(getString(R.string.toast_email_error), PictureInfoActivity.this);
                    }

                }
            });
        } else {
            // Any id other than the e-mail code gets a comment dialog: the fixed comment code for
            // a new comment, or a comment position for a reply.
            View mView = inflater.inflate(R.layout.dialog_comment,
                    null);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(mView);

            edt_Comment = (EditText) mView.findViewById(R.id.edt_comment);
            btn_Submit = (Button) mView.findViewById(R.id.btn_comment_submit);

            customDialog.show();
            btn_Submit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog = mDialog;
                    edt_Comment = (EditText) mDialog.findViewById(R.id.edt_comment);
                    // A logged-out user is sent to LoginActivity with this picture's id and this
                    // page is finished.
                    if (!sPreferences.getSp().getBoolean("isLogin", false)) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("tag", "1");
                        bundle1.putString("id", id);
                        new IntentToOther(PictureInfoActivity.this, LoginActivity.class, bundle1);
                        PictureInfoActivity.this.finish();
                    } else {
                        // For a reply, the dialog id is the comment's position. For example,
                        // replying to the third comment calls showDialog(2), which makes
                        // icomment_id the com_id of list_comment entry 2.
                        if (ID != COMMENT_DIALOG_CODE) {
                            icomment_id = list_comment.get(ID).get("com_id").toString();
                        } else {
                            icomment_id = "";
                        }
                        // Text that is empty after trimming is rejected with a toast; the dialog
                        // stays open.
                        if (edt_Comment.getText().toString().trim().equals("")) {
                            comFunction.toastMsg(getString(R.string.err_null_comment), PictureInfoActivity.this);
                        } else {
                            // CommentServe copies the text in onPreExecute, which runs inside
                            // execute(), so clearing the field right after does not lose the
                            // comment.
                            doCommentServe();// 添加评论
                            edt_Comment.setText("");
                            customDialog.dismiss();
                        }
                    }
                }
            });
        }

        return customDialog;
    }

    /**
     * Loads the comment list for this picture. onPreExecute clears both lists on the UI thread;
     * doInBackground adds one top-level map and one reply list per element of "data", keeping the
     * two lists aligned by index.
     */
    private class GetCommentList extends AsyncTask<Void, Void, String> {

        private List<NameValuePair> paramsList;
        private JSONObject jobj;
        private JSONArray jArray_max;
        private JSONArray[] jArrays;

        @Override
        protected void onPreExecute() {
            list_comment.clear();
            list_comment_child.clear();
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("img_id", id));
        }

        @Override
        protected String doInBackground(Void... params) {
            String message = null;
            // A null response skips parsing and returns null, which onPostExecute reports as a
            // network error.
            String requery = comFunction.getDataFromServer("imageCommentlist",
                    paramsList, PictureInfoActivity.this);
            String result = "";
            if (requery != null) {
                try {
                    jobj = new JSONObject(requery);
                    if (jobj == null) {
                        return message;
                    }
                    result = jobj.getString("code");
                    if (result.equals(SERVICES_SUCCESS)) {
                        jArray_max = new JSONArray();
                        jArray_max = jobj.getJSONArray("data");
                        if (jArray_max == null) {
                            return message;
                        }
                        jArrays = new JSONArray[jArray_max.length()];
                        for (int i = 0; i < jArray_max.length(); i++) {

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("com_id", jArray_max.getJSONObject(i).get("icomment_id"));
                            map.put("com_member_id", jArray_max.getJSONObject(i).get("member_id"));
                            map.put("member_name", jArray_max.getJSONObject(i).get("member_name"));
                            map.put("member_icon", jArray_max.getJSONObject(i).get("imageUrl"));
                            map.put("content", jArray_max.getJSONObject(i).get("icomment_content"));
                            list_comment.add(map);

                            // Every comment must carry a "child" array; a missing one throws,
                            // which clears both lists and reports a network error.
                            jArrays[i] = jArray_max.getJSONObject(i).getJSONArray("child");
                            List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                            for (int j = 0; j < jArrays[i].length(); j++) {
                                HashMap<String, Object> map2 = new HashMap<String, Object>();
                                map2.put("com_id", jArrays[i].getJSONObject(j).get("icomment_id"));
                                // Each reply's com_member_id is copied from its parent comment's
                                // member_id.
                                map2.put("com_member_id", jArray_max.getJSONObject(i).get("member_id"));
                                map2.put("member_name", jArrays[i].getJSONObject(j).get("member_name"));
                                map2.put("content", jArrays[i].getJSONObject(j).get("icomment_content"));
                                list.add(map2);
                            }

                            list_comment_child.add(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error empties both lists and returns null, so no half-filled list
                    // is shown.
                    list_comment.clear();
                    list_comment_child.clear();
                    result = null;
                }
                message = result;
            }
            return message;
        }

        /**
         * 200 hides the empty-list text and binds the data; 300 shows the empty-list text; any
         * other code shows nothing; null shows the network error toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getCommentList = null;
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    txt_no_comment.setVisibility(View.GONE);
                    initCommentData();
                } else if (result.equals(SERVICES_FIALED_300)) {
                    txt_no_comment.setVisibility(View.VISIBLE);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
            }
        }

    }

    /**
     * Posts a new comment or a reply with member_id, the trimmed text, img_id and icomment_id. On
     * success it refreshes the comment tab.
     */
    private class CommentServe extends AsyncTask<Void, Void, String> {

        private List<NameValuePair> paramsList;
        private JSONObject jObject;

        @Override
        protected void onPreExecute() {
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", member_id));
            paramsList.add(new BasicNameValuePair("content", edt_Comment
                    .getText().toString().trim()));
            paramsList.add(new BasicNameValuePair("img_id", id));
            paramsList.add(new BasicNameValuePair("icomment_id", icomment_id));
        }

        @Override
        protected String doInBackground(Void... params) {
            String message = null;
            String requery = comFunction.getDataFromServer("imageComment",
                    paramsList, PictureInfoActivity.this);
            String result = "";
            if (requery != null) {
                try {
                    jObject = new JSONObject(requery);
                    if (jObject == null) {
                        return message;
                    }
                    // If the response cannot be parsed, the code stays empty, matches none of the
                    // branches in onPostExecute, and no message is shown.
                    result = jObject.getString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message = result;
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            iCommentServe = null;
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    // Blue text means the comment tab is open, so only the list is reloaded.
                    // Otherwise a click opens the tab, and opening it loads the list.
                    if (tv_comment.getCurrentTextColor() == getResources().getColor(R.color.blue)) {
                        getComment();
                    } else {
                        tv_comment.performClick();
                    }
                    comFunction.toastMsg(getString(R.string.comment_succeed), PictureInfoActivity.this);
                } else if (result.equals(SERVICES_FIALED_500)) {
                    comFunction.toastMsg(getString(R.string.comment_fail), PictureInfoActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
            }
        }

    }

    /**
     * Collects this picture for the member. On success the server's collect_img_id is stored so a
     * later remove can name it.
     */
    private class GetCollectTask extends AsyncTask<Void, Void, String> {

        private List<NameValuePair> paramsList;
        private JSONObject jObject;

        @Override
        protected void onPreExecute() {
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", member_id));
            paramsList.add(new BasicNameValuePair("img_id", id));
        }

        @Override
        protected String doInBackground(Void... params) {
            String message = null;
            String requery = comFunction.getDataFromServer("imageCollect",
                    paramsList, PictureInfoActivity.this);
            String result = "";
            if (requery != null) {
                try {
                    jObject = new JSONObject(requery);
                    if (jObject == null) {
                        return message;
                    }
                    result = jObject.getString("code");
                    if (result.equals(SERVICES_SUCCESS)) {
                        collect_img_id = jObject.getString("collect_img_id");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                message = result;
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getCollectTask = null;
            // Every non-success result, including an unparsed one, shows the collect-failure
            // toast; only null shows the network error.
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    isCollect = true;
                    btn_pic_mark.setBackgroundResource(R.drawable.btn_picture_info_mark_pressed);
                    comFunction.toastMsg(getString(R.string.collect_succeed), PictureInfoActivity.this);
                } else {
                    comFunction.toastMsg(getString(R.string.collect_fail), PictureInfoActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
            }
        }

    }

    /**
     * Removes the collection identified by collect_img_id. On success the mark button returns to
     * its normal background and isCollect is cleared.
     */
    private class DeleteCollectTask extends AsyncTask<Void, Void, String> {

        private List<NameValuePair> paramsList;
        private JSONObject jObject;

        @Override
        protected void onPreExecute() {
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", member_id));
            paramsList.add(new BasicNameValuePair("collect_img_id", collect_img_id));
        }

        @Override
        protected String doInBackground(Void... params) {
            String message = null;
            String requery = comFunction.getDataFromServer("deleteCollect",
                    paramsList, PictureInfoActivity.this);
            String result = "";
            if (requery != null) {
                try {
                    jObject = new JSONObject(requery);
                    if (jObject == null) {
                        return message;
                    }
                    result = jObject.getString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message = result;
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            deleteCollectTask = null;
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    isCollect = false;
                    btn_pic_mark.setBackgroundResource(R.drawable.btn_picture_info_mark_normal);
                    comFunction.toastMsg(getString(R.string.delete_collect_succeed), PictureInfoActivity.this);
                } else if (result.equals(SERVICES_FIALED_500)) {
                    comFunction.toastMsg(getString(R.string.delete_collect_fail), PictureInfoActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
            }
        }

    }

    /**
     * Asks the server to send this picture to the address typed in the e-mail dialog. The server's
     * own "message" text is shown to the user.
     */
    private class SendEmailTask extends AsyncTask<Void, Void, String> {

        private List<NameValuePair> paramsList;
        private JSONObject jObject;
        private String message = null;

        @Override
        protected void onPreExecute() {
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("member_id", member_id));
            paramsList.add(new BasicNameValuePair("img_id", id));
            paramsList.add(new BasicNameValuePair("email", edt_Comment
                    .getText().toString()));
        }

        @Override
        protected String doInBackground(Void... params) {
            String s = null;
            String requery = comFunction.getDataFromServer("uploadImgEmail",
                    paramsList, PictureInfoActivity.this);
            String result = "";
            if (requery != null) {
                try {
                    jObject = new JSONObject(requery);
                    if (jObject == null) {
                        return s;
                    }
                    result = jObject.getString("code");
                    // "message" is read after "code". If it is missing, the exception leaves
                    // message null, so onPostExecute reports a network error even though a code
                    // was read.
                    message = jObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                s = result;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sendEmailTask = null;
            // The branch depends on the server message, not the code. On 200 the dialog is cleared
            // and closed; on 300 MyAccountActivity opens. The server message is shown for every
            // code.
            if (message != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    edt_Comment.setText("");
                    customDialog.dismiss();
                } else if (result.equals(SERVICES_FIALED_300)) {
                    new IntentToOther(PictureInfoActivity.this, MyAccountActivity.class, null);
                }
                comFunction.toastMsg(message,
                        PictureInfoActivity.this);
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
            }
        }

    }

    /**
     * Each starter method checks connectivity first and shows the network error toast when
     * offline. While its task is still running, a repeat call does nothing. This one serves the
     * comment tab and the refresh after a successful comment.
     */
    private void getComment() {
        if (comFunction.isWiFi_3G(PictureInfoActivity.this)) {
            if (getCommentList == null) {
                getCommentList = new GetCommentList();
                getCommentList.execute();
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
        }
    }

    /**
     * Started only from the comment dialog's submit, after the login and empty-text checks.
     */
    protected void doCommentServe() {
        if (comFunction.isWiFi_3G(PictureInfoActivity.this)) {
            if (iCommentServe == null) {
                iCommentServe = new CommentServe();
                iCommentServe.execute();
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
        }
    }

    /**
     * Started from the mark button when the picture is already collected.
     */
    protected void deleteCollect() {
        if (comFunction.isWiFi_3G(PictureInfoActivity.this)) {
            if (deleteCollectTask == null) {
                deleteCollectTask = new DeleteCollectTask();
                deleteCollectTask.execute();
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
        }
    }

    /**
     * Called once, from onCreate. The whole page depends on its result.
     */
    private void getData() {
        if (comFunction.isWiFi_3G(PictureInfoActivity.this)) {
            if (getListTask == null) {
                getListTask = new GetListTask();
                getListTask.execute();
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
        }

    }

    /**
     * Started from the mark button when the picture is not yet collected.
     */
    private void getCollect() {
        if (comFunction.isWiFi_3G(PictureInfoActivity.this)) {
            if (getCollectTask == null) {
                getCollectTask = new GetCollectTask();
                getCollectTask.execute();
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
        }
    }

    /**
     * Started from the e-mail dialog after the address passes validation.
     */
    private void sendEmail() {
        if (comFunction.isWiFi_3G(PictureInfoActivity.this)) {
            if (sendEmailTask == null) {
                sendEmailTask = new SendEmailTask();
                sendEmailTask.execute();
            }
        } else {
            comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
        }
    }

    /**
     * Loads the picture's detail and related items and prepares the share data. A progress dialog
     * covers the request; cancelling it only hides the dialog, because no cancel listener stops
     * the task.
     */
    private class GetListTask extends AsyncTask<Void, Void, String> {

        private List<NameValuePair> paramsList;
        /**
         * Prefix placed before the relative imageUrl of both the related items and the detail
         * image.
         */
        private String image_path = getString(R.string.app_image_path);
        private ProgressDialog pd;
        private JSONObject jobj;
        private JSONObject jobj_data;
        private JSONArray jArray_relate;
        private JSONObject jobj_detail;

        public GetListTask() {
            pd = new ProgressDialog(PictureInfoActivity.this);
            jobj = null;
            jobj_data = null;
            jArray_relate = null;
            jobj_detail = null;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the request and dismissed in onPostExecute,
            // whatever the outcome.
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link));
            pd.setCancelable(true);
            pd.show();
            list_relate.clear();
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("img_id", id));
            paramsList.add(new BasicNameValuePair("member_id", member_id));
        }

        @Override
        protected String doInBackground(Void... params) {
            String message = null;
            String requery = comFunction.getDataFromServer("imageContent",
                    paramsList, PictureInfoActivity.this);
            String result = "";
            if (requery != null) {
                try {
                    jobj = new JSONObject(requery);
                    if (jobj == null) {
                        return message;
                    }
                    result = jobj.get("code").toString();
                    if (result.equals(SERVICES_SUCCESS)) {
                        // "data", "relate" and "detail" are read as strings and parsed again,
                        // which accepts nested JSON objects as well as JSON encoded inside string
                        // values.
                        jobj_data = new JSONObject(jobj.getString("data"));
                        if (jobj_data == null) {
                            return message;
                        }
                        jArray_relate = new JSONArray(jobj_data
                                .getString("relate"));
                        if (jArray_relate == null) {
                            return message;
                        }
                        // Each related map holds title, id, first_image, author and size; the
                        // related grid's click handler reads "id".
                        for (int i = 0; i < jArray_relate.length(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("title",
                                    jArray_relate.getJSONObject(i).getString(
                                            "img_title"));
                            map.put("id",
                                    jArray_relate.getJSONObject(i).getString(
                                            "img_id"));
                            map.put("first_image", image_path
                                    + jArray_relate.getJSONObject(i).getString(
                                            "imageUrl"));
                            map.put("author",
                                    jArray_relate.getJSONObject(i).getString(
                                            "img_author"));
                            map.put("size",
                                    jArray_relate.getJSONObject(i).getString(
                                            "img_size"));
                            list_relate.add(map);
                        }
                        // object
                        jobj_detail = new JSONObject(jobj_data
                                .getString("detail"));
                        if (jobj_detail == null) {
                            return message;
                        }
                        mImageUrl = image_path
                                + jobj_detail.getString("imageUrl");
                        mTitle = jobj_detail.getString("img_title");
                        mAuthor = jobj_detail.getString("img_author");
                        mSize = jobj_detail.getString("img_size");
                        // An empty, blank or literal "null" size becomes "0" followed by the
                        // unit_m string.
                        if (comFunction.isNullorSpace(mSize)
                                || mSize.equals("null")) {
                            mSize = "0" + getString(R.string.unit_m);
                        }
                        mCoin = jobj_detail.getString("img_coin");
                        mContext = jobj_detail.getString("img_description");

                        // Only "0" and "1" change isCollect; any other value leaves its previous
                        // state.
                        if (jobj_detail.getString("isCollect").equals("0")) {
                            isCollect = false;
                        } else if (jobj_detail.getString("isCollect").equals(
                                "1")) {
                            isCollect = true;
                        }

                        // A missing collect_img_id or other required key throws JSONException. The
                        // result then becomes a non-success code, and onPostExecute shows the
                        // no-data toast instead of building the page.
                        collect_img_id = jobj_detail
                                .getString("collect_img_id");
                        unit = new ShareUnit();
                        unit.setImageUrl(mImageUrl);
                        unit.setSummary("");
                        unit.setTitle(mTitle);
                        // For example, id 42 gives app_img_share_path + "&iid=42".
                        unit.setUrl(getString(R.string.app_img_share_path)
                                + "&iid=" + id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "";
                }
                message = result;
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {

            // The share dialog is created before initBordy and initFooter so the share button
            // never sees a null dialog. On failure neither runs, leaving only the back control
            // active.
            getListTask = null;
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {

                    dialog = new DialogShare(PictureInfoActivity.this,
                            R.style.dialog, unit);

                    initBordy();
                    initFooter();
                } else {
                    comFunction.toastMsg(getString(R.string.err_no_data), PictureInfoActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link), PictureInfoActivity.this);
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Links inside the description load in the same WebView rather than leaving the app.
     */
    private class WebViewClientDemo extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Page progress and title changes are ignored; JavaScript alerts, prompts and confirms keep
     * the default WebChromeClient handling.
     */
    private class WebViewChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * Passed to the comment adapter. A reply tap carries the comment's position as an Integer tag,
     * and showDialog with that position builds or reuses the reply dialog for that comment.
     */
    private OnClickListener myItemsOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tv_user_reply:
                    int index = (Integer) v.getTag();
                    showDialog(index);
                    System.out.println("-----------------" + index);
                    break;
            }

        }

    };
}
