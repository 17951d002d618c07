/*
 * Hosts a delivery screen with two tab pages, physical and virtual, of which exactly one is
 * visible at a time. The Recipients passed in the launch intent go to the physical page. Both
 * pages call back through DeliveryCallback to open the address chooser, open the order screen or
 * jump to the express list. Results from the chooser and order screens return through
 * onActivityResult, matched by the request codes below.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.delivery.CustomTab;
import com.alreza.live.ui.delivery.DeliveryCallback;
import com.alreza.live.ui.delivery.PhysicalPage;
import com.alreza.live.ui.delivery.VirtualPage;

/**
 * 配送页面，包含实物和虚拟两个标签页
 */
public class DeliveryActivity extends BaseActivity implements View.OnClickListener, DeliveryCallback
{
    /**
     * Request code for openAddressChooser; onActivityResult matches it to apply the chosen
     * Recipients to the physical page.
     */
    private static final int REQUEST_CHOOSE_ADDRESS = 1001;
    /**
     * Request code for openOrder; a RESULT_OK from the order screen opens the express list and
     * closes this screen.
     */
    private static final int REQUEST_ORDER = 1002;
    /**
     * Extra key used both for the Recipients read in onCreate and for the Recipients returned by
     * the address chooser.
     */
    public static final String EXTRA_ADDRESS = "delivery_address";

    private CustomTab physicalTab;
    private CustomTab virtualTab;

    private Recipients recipients;
    private PhysicalPage physicalPage;
    private VirtualPage virtualPage;

    /**
     * onCreate reads the extra back with getSerializableExtra, so recipients travels as a
     * Serializable; a null recipients reaches the physical page unchanged.
     */
    public static Intent createIntent(Context context, Recipients recipients)
    {
        Intent intent = new Intent(context, DeliveryActivity.class);
        intent.putExtra(EXTRA_ADDRESS, recipients);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before initPages so the physical page receives it as soon as it is looked up.
        recipients = (Recipients) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        setupTitleBar();
        // initPages must run here because onResume and onDestroy use physicalPage and virtualPage
        // without null checks.
        initPages();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_delivery;
    }

    private void setupTitleBar()
    {
        TextView left = (TextView) findView(R.id.btn_nav_left);
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.title_delivery);
        TextView right = (TextView) findView(R.id.btn_nav_right);
        right.setVisibility(View.GONE);
    }

    private void initPages()
    {
        physicalPage = (PhysicalPage) findViewById(R.id.physical_page);
        physicalPage.setRecipients(recipients);
        physicalPage.setDeliveryCallback(this);

        virtualPage = (VirtualPage) findViewById(R.id.virtual_page);
        virtualPage.setDeliveryCallback(this);

        virtualTab = (CustomTab) findViewById(R.id.tab_virtual);
        virtualTab.setOnClickListener(this);
        virtualTab.setName(getResources().getString(R.string.tab_virtual));


        physicalTab = (CustomTab) findViewById(R.id.tab_physical);
        physicalTab.setOnClickListener(this);
        physicalTab.setName(getResources().getString(R.string.tab_physical));

        // The physical tab is the one selected on first show.
        switchTab(true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tab_physical:
                switchTab(true);
                break;

            case R.id.tab_virtual:
                switchTab(false);
                break;

            case R.id.btn_nav_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Tabs and pages are updated together so the selected tab always matches the visible page;
     * INVISIBLE keeps the hidden page's layout space.
     */
    private void switchTab(boolean physical)
    {
        virtualTab.setSelected(!physical);
        virtualPage.setVisibility(physical ? View.INVISIBLE : View.VISIBLE);
        physicalTab.setSelected(physical);
        physicalPage.setVisibility(physical ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, including after the chooser or order screen
        // closes.
        physicalPage.loadDefaultRecipient();
    }

    @Override
    protected void onDestroy()
    {
        // Both pages are called before super.onDestroy, while they are still attached.
        physicalPage.release();
        virtualPage.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // If the chooser is cancelled, the existing recipients are kept.
        if (requestCode == REQUEST_CHOOSE_ADDRESS)
        {
            if (resultCode == RESULT_OK)
            {
                // On RESULT_OK, data is expected to carry the chosen Recipients under
                // EXTRA_ADDRESS.
                recipients = (Recipients) data.getSerializableExtra(EXTRA_ADDRESS);
                physicalPage.setRecipients(recipients);
            }
        } else if (requestCode == REQUEST_ORDER)
        {
            if (resultCode == RESULT_OK)
            {
                startActivity(MyExpressActivity.createIntent(this));
                finish();
            }
        }
    }

    @Override
    public void openAddressChooser()
    {
        // The action string passed to newIntent is what makes the manage screen act as a chooser;
        // its result returns under REQUEST_CHOOSE_ADDRESS.
        startActivityForResult(RecipientsManageActivity.newIntent(getBaseContext(), "com.alreza.live.ACTION_CHOOSE"),
                REQUEST_CHOOSE_ADDRESS);
    }

    @Override
    public void navigateToMyExpress()
    {
        startActivity(MyExpressActivity.createIntent(this));
        // setResult comes before finish so that a caller which started this screen for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openOrder(Bundle args)
    {
        // The page-built args are passed on unchanged as the order screen's extras.
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_ORDER);
    }
}
