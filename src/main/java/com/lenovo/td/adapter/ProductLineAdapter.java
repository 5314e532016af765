/*
 * Supplies product-line tiles for one of three pages, chosen by the page value given to the
 * constructor. Pages 0 and 1 show an image with a name, and page 2 shows plain text rows. A new
 * row view is inflated on every getView call, and convertView is never reused. Only page-0 images
 * respond to taps: ProductLineOnclick turns a tile's position into a type string and opens
 * ServiceSiteDetailItem with it.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.td.lenovo.packages.R;
import com.td.lenovo.packages.ServiceSiteDetailItem;
import com.td.lenovo.packages.util.CommonUtils;

/**
 * 产品系列adapter
 */
public class ProductLineAdapter extends BaseAdapter
{
    /** 上下文 */
    private Context context;

    /** 产品种类名称 */
    private String[] productname;

    /** 产品类型，作为点击后传递的 type */
    private static final String[] telDesc1 = {"笔记本", "台式", "服务器", "ThinkPad", "ThinkStation",
        "ThinkVision"};
    
    /**
     * Page-0 images, indexed by position in step with telDesc1. Both arrays hold six entries, so
     * page 0 supports at most six names.
     */
    int[] BgId0 = new int[] {R.drawable.prodcut_notebook_act, R.drawable.product_desktop_act, R.drawable.product_service_act, R.drawable.product_thinkpad_act,
                            R.drawable.product_service_act, R.drawable.product_thinkvision_act};
    /**
     * Page-1 images, five entries; a page-1 productname array with more than five names throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    int[] BgId1 = new int[] {R.drawable.product_thinkstation, R.drawable.prodcut_digital, R.drawable.product_machine, R.drawable.product_projector, R.drawable.product_printer};
    /** 分页 */
    private int page;

    public ProductLineAdapter(Context context, String[] productname, int page)
    {
        this.context = context;
        this.productname = productname;
        this.page = page;
    }

    @Override
    public int getCount()
    {
        return productname.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;

        // The three page checks are independent; a page value other than 0, 1 or 2 leaves view
        // null, and null is returned.
        if (page == 0)
        {
            LayoutInflater factory = LayoutInflater.from(context);
            view = factory.inflate(R.layout.productline_item1, null);
            ImageView image = (ImageView) view
                    .findViewById(R.id.productImage);
            TextView name = (TextView) view.findViewById(R.id.productName);
            name.setText(productname[position]);
            
            
            image.setImageResource(BgId0[position]);
         // 易点击
            image.setClickable(true);
            image.setOnClickListener(new ProductLineOnclick(position));
        }

        if (page == 1)
        {
            LayoutInflater factory = LayoutInflater.from(context);
            view = factory.inflate(R.layout.productline_item1, null);
            ImageView image = (ImageView) view
                    .findViewById(R.id.productImage);
            TextView name = (TextView) view.findViewById(R.id.productName);
            name.setText(productname[position]);
            image.setImageResource(BgId1[position]);
        }

        if (page == 2)
        {
            LayoutInflater factory = LayoutInflater.from(context);
            view = factory.inflate(R.layout.text, null);
            TextView tv = (TextView) view.findViewById(R.id.product_list_itemname);
            tv.setText(productname[position]);
        }
        return view;
    }

    class ProductLineOnclick implements View.OnClickListener
    {
        private int position;

        public ProductLineOnclick(int position)
        {
            this.position = position;

        }

        @Override
        public void onClick(View v)
        {
            // no keyword left from an earlier search: the list is the product's, in the area
            CommonUtils.failtureViewVal = "";
            Intent otherIntent = new Intent(context,
                    ServiceSiteDetailItem.class);
            // The tile's position selects the type extra; for example, position 2 sends
            // telDesc1[2].
            otherIntent.putExtra("type", telDesc1[position]);
            context.startActivity(otherIntent);
        }

    }
}
