/*
 * Screen for the password-free payment limit. onCreate sets the layout, action bar and views, then
 * loadResponse reads a QueryPassFreeResponse from intent extras on a first start or from saved
 * state after recreation, and finishes if it is missing or invalid. The open or closed state sets
 * the visibility of the amount grid, tips and divider and the switch's selected state.
 * populateFaces fills the grid with one amount item per credit entry, tagged with its array index,
 * and highlights selectedIndex. Bean 521 closes the screen both on success (after a toast) and on
 * failure.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.datamodel.QueryPassFreeResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class PassWordFreeActivity extends BeanActivity {
    
    BdActionBar actionBar;
    Context context;
    TextView tipsText;
    QueryPassFreeResponse response;
    FlowLayout faceLayout;
    ImageButton switchButton;
    String pageName = "PassWordFreeActivity";
    /**
     * -1 means nothing has been chosen yet; populateFaces sets it to the first selected entry, or
     * to 0 otherwise.
     */
    int selectedIndex =-1;

    /**
     * Build a list of the two given strings, with null or empty ones replaced by ""
     */
    final ArrayList buildPairList(String l, String r) {
        ArrayList ārr = new ArrayList();
        ārr.add(TextUtils.isEmpty(l) ? "" : l);
        ārr.add(TextUtils.isEmpty(r) ? "" : r);
        return ārr;
    }

    /**
    * Initialize all view working in this activity
    */
    private void initViews() {
        switchButton = (ImageButton) findViewById(ResUtils.id(this.context, "bd_wallet_passfree_switch"));
        switchButton.setOnClickListener(new PassFreeSwitchClickListener(this));

        faceLayout = (FlowLayout) findViewById(ResUtils.id(this.context, "wallet_pwdfree_face_layout"));
        // Items are 70dp high, with five per row.
        faceLayout.setChildViewHeight(DisplayUtils.dip2px(this.context, 70));
        faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(this.context, 15));
        faceLayout.setVerticalSpacing(DisplayUtils.dip2px(this.context, 10));
        faceLayout.setHorizontalChildNum(5);

        tipsText = (TextView) findViewById(ResUtils.id(this.context, "wallet_pwdfree_tips"));
    }

    /**
     * load the response data from intent or bundle
     */
    private void loadResponse(Bundle savedInstanceState) {
        // Intent extras are used only on a fresh start; after recreation the key written by
        // onSaveInstanceState is read instead.
        if (savedInstanceState == null) {
            if(getIntent( ).getExtras( ) != null 
                    && getIntent( ).getExtras( ).getSerializable("mQueryPassFreeResponse") 
                    instanceof QueryPassFreeResponse ) {

                response = (QueryPassFreeResponse) (getIntent( ).getExtras( ).getSerializable("mQueryPassFreeResponse")); 
            }
        } else {
            Serializable serializable = savedInstanceState.getSerializable("mQueryPassFreeResponse");
            if ((serializable != null) && ((serializable instanceof QueryPassFreeResponse))) {
                this.response = ((QueryPassFreeResponse) serializable);
            }
        }

        // The screen finishes if the response is missing or checkResponseValidity rejects it.
        if (response != null && response.checkResponseValidity()) {
            if (response.isOpenPwdFree()) {
                faceLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                findViewById(ResUtils.id(this.context, "face_layout_divier")).setVisibility(View.VISIBLE);
                switchButton.setSelected(true);
            } else {
                faceLayout.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
                findViewById(ResUtils.id(this.context, "face_layout_divier")).setVisibility(View.GONE);
                switchButton.setSelected(false);
            }
            // The grid is filled in both states, including when it is hidden.
            populateFaces();
        } else {
            finish(); 
        }
    }

    /**
     * Fill the face layout with one item per credit of {@link #response} <br>
     * and mark the selected one
     */
    final void populateFaces() {
        QueryPassFreeResponse.CreditMap[] pff =null;
        if(response != null) {
            pff=response.passfree_credit_map; 
        }

        // A response without a credit map closes the screen.
        if (pff == null) {
            PassWordFreeActivity.this.finish();
            return;
        }

        faceLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        for (int i = 0; i < pff.length; ++i) {

            QueryPassFreeResponse.CreditMap map = pff[i];
            // Null entries are skipped, but i still advances, so tags keep their array positions
            // and a skipped index has no view.
            if (map == null)
                continue;
            View item = inflater.inflate(ResUtils.layout(this.context, "wallet_base_pwdfree_face_item"), null);
            TextView textView = (TextView) item.findViewById(ResUtils.id(this.context, "wallet_pwdfree_faces_text"));
            item.setOnClickListener(new PassFreeFaceClickListener(this));

            if(map != null) {
                // The first selected entry wins, and an index set by an earlier call is kept.
                if ( map.isSelected() && this.selectedIndex < 0)
                    this.selectedIndex = i;
            }

            String ppt = "";
            // The credit is in fen: "5000" becomes "50". A value such as "5050" gives 50.5, which
            // setScale(0) rejects with an ArithmeticException, and non-numeric text fails parsing;
            // both leave the text "".
            if(!TextUtils.isEmpty(map.credit)) {
                try {
                    ppt = new BigDecimal(map.credit).divide(BigDecimal.valueOf(100)).setScale(0).toString(); 
                } catch(Exception e) {
                }
            }
            textView.setText(String.format(ResUtils.getString(context, "bd_wallet_yuan"), ppt));
            // Items start unselected, and the highlight is then set on the chosen item's child
            // views.
            item.setSelected(false);
            item.setTag(Integer.valueOf(i));
            faceLayout.addView(item);
        }

        // An unset or out-of-range index falls back to 0.
        if(this.selectedIndex < 0 
                || (pff != null && selectedIndex >= pff.length))
        {
            this.selectedIndex = 0;
        }


        // The lookup uses the Integer tag, so it finds nothing when that entry was null and
        // skipped, and then no item is highlighted.
        View selectedView = faceLayout.findViewWithTag(Integer.valueOf(this.selectedIndex));
        if( selectedView != null) { 
            selectedView.findViewById(ResUtils.id(this.context, "wallet_pwdfree_faces_imagebutton")).setSelected(true);
            selectedView.findViewById(ResUtils.id(this.context, "wallet_pwdfree_faces_text")).setSelected(true);
        }

        if(response != null && response.passfree_credit_map != null){
            if(this.selectedIndex >= 0 && response.passfree_credit_map.length > this.selectedIndex
                    && response.passfree_credit_map[this.selectedIndex] != null){ 
                // The tips text shows the select_msg of the chosen entry.
                tipsText.setText(response.passfree_credit_map[this.selectedIndex].select_msg);
            } 
        }

    }

    @Override
    public void handleFailure(int beanId, int errorCode, String errMsg) {
        // Dialog 0 is dismissed for every bean, but only a failure of bean 521 closes the screen.
        GlobalUtils.safeDismissDialog(this, 0);

        super.handleFailure(beanId, errorCode, errMsg);

        if (beanId == 521) {
            PassWordFreeActivity.this.finish();
        }
    }

    @Override
    public void handleResponse(int requestId, Object response, String serverResponse) {
        GlobalUtils.safeDismissDialog(this, 0);
        if (requestId == 521) {
            GlobalUtils.toast(this.context, ResUtils.getString(this.context, "bd_wallet_passfree_save_success_tips"));
            PassWordFreeActivity.this.finish();
        }
    }

    @Override
    public void initActionBar(String title) {
        actionBar = ((BdActionBar)findViewById(ResUtils.id(getActivity(), "bdactionbar")));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(getActivity(), title));
            actionBar.setLeftZoneOnClickListener(new PassFreeBackClickListener(this));

            // The save zone gets its text but starts hidden (GONE).
            actionBar.setRightImgZone2NotifyText(ResUtils.getString(this.context, "bd_wallet_passfree_save"));

            actionBar.setRightImgZone2NotifyVisibility(View.GONE);
            actionBar.setRightImgZone2OnClickListener(new PassFreeSaveClickListener(this));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        this.setContentView(ResUtils.layout(this.context, "bd_wallet_activtiy_pwdfree"));
        initActionBar("bd_wallet_passfree_title");
        initViews();
        loadResponse(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the beans registered under pageName.
        BeanManager.getInstance().removeAllBeans(pageName);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(this, "PassWordFreeActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(this, "PassWordFreeActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the response lets loadResponse restore it after recreation without the intent.
        if (response != null)
            outState.putSerializable("mQueryPassFreeResponse", response);
    }

}
