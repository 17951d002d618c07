/*
 * Confirms a finished credit exchange by showing a message with the goods title picked out in a
 * second color. The goods arrive as JSON under the "goods_detail" extra, which is what
 * GoodsDetailActivity sends, and are parsed in handleIntent. bindResult then formats and colors
 * the text. The navigation back button closes the screen. The other two buttons go to the main
 * screen or to the express list, and both close this screen.
 */
package com.alreza.live.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.MyExpressActivity;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.CreditGoods;
import com.alreza.live.mirror.R;
import com.alreza.live.util.JsonUtils;

public class ExchangeResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView resultText;
    /**
     * Parsed from the intent; it stays null when the extra is missing or empty, and then no
     * message is bound.
     */
    private CreditGoods goods;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        // Must run before handleIntent, because bindResult writes into resultText.
        bindViews();
        handleIntent(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_result;
    }

    private void initNavBar() {
        TextView left = (TextView) findView(R.id.btn_nav_left);
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        ((TextView) findView(com.geetest.sdk.R.id.title)).setText(R.string.exchange_success);
        ((TextView) findView(R.id.btn_nav_right)).setVisibility(View.GONE);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String goodsJson = intent.getStringExtra("goods_detail");
            if (!TextUtils.isEmpty(goodsJson)) {
                goods = JsonUtils.fromJson(goodsJson, CreditGoods.class);
            }
        }
        if (goods != null) {
            bindResult(goods);
        }
    }

    private void bindResult(CreditGoods goods) {
        // A null title is treated as empty. indexOf("") then returns 0 and the length is 0, so the
        // whole message gets the primary text color from the third span.
        String title = goods.title == null ? "" : goods.title;
        int len = title.length();
        String rawTitle = ResourceUtils.getString(R.string.exchange_result_title_format, new Object[]{title});
        // Finds the first place the title occurs in the formatted text. For example, "You got
        // Bear!" with title "Bear" gives index 8 and len 4, so the spans cover 0–8, 8–12 and
        // 12–13.
        int index = rawTitle.indexOf(title);

        SpannableString spannableString = new SpannableString(rawTitle);
        ForegroundColorSpan span1 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_on_primary));
        // The text before the title, the title itself and the text after it each get their own
        // color span.
        spannableString.setSpan(span1, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_secondary));
        spannableString.setSpan(span2, index, index + len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span3 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_on_primary));
        spannableString.setSpan(span3, index + len, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        resultText.setText(spannableString);
    }

    private void bindViews() {
        resultText = (TextView) findView(R.id.exchange_result);

        findView(R.id.btn_left).setOnClickListener(this);
        findView(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_left:
                goToMain();
                break;
            case R.id.btn_right:
                goToExpress();
                break;
        }
    }

    private void goToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Puts tab index 1 under "extra_tab" for MainActivity to read. Finishing keeps Back from
        // returning to this result.
        mainIntent.putExtra("extra_tab", 1);
        startActivity(mainIntent);
        finish();
    }

    private void goToExpress() {
        // This screen also finishes after opening the express list.
        startActivity(MyExpressActivity.createIntent(ExchangeResultActivity.this));
        finish();
    }
}
