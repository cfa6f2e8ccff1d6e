/*
 * Binds each cart entry to a swipeable row with two pages: the main row and a narrow delete menu.
 * Each row control (decrement, increment, checkbox and delete) posts an asynchronous request to
 * the server. On success, every one of them passes the returned cart to
 * ShoppingCartActivity.updateShopCart and refreshes the mall cart count. They also derive the
 * activity's select-all state from the returned entries. The two shared listeners find their row
 * through view tags, so setItemData must refresh those tags on every bind.
 */
package com.elvilio.ixrolix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.ShoppingCartActivity;
import com.elvilio.ixrolix.helputils.ChangeUtils;
import com.elvilio.ixrolix.requestdata.CartRequest;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.response.cart.CartResponse;
import com.ixrolix.dto.shop.ProductSkuTip;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Pairs CartInfo entries with ViewHolder rows, and builds the per-row pager through the base
 * class's page resources.
 */
public class ShoppingCartAdapter extends AbstractItemPagerArrayAdapter<CartInfo, ShoppingCartAdapter.ViewHolder> {

    private Context context;
    private String types;

    /**
     * Both listeners are created once in the constructor and shared by every row. They read the
     * row position from the clicked view's tag, not from a captured variable.
     */
    private View.OnClickListener onbtnDeleteClickListener, onbtnItemClickListener;
    /**
     * Holds the same list reference that the constructor received as items. The delete callback
     * removes entries from it by index before notifying the adapter.
     */
    public List<CartInfo> cartInfos;
    public ShoppingCartAdapter(Context context, int resource, final List<CartInfo> items, int[] itemPageResArray, int defaultPageIndex, String type) {
        super(context, resource, items, itemPageResArray, defaultPageIndex,type);
        this.types=type;
        this.context = context;
        cartInfos=items;
        // Delete reads the cart id from items at the tagged position when clicked. Only after the
        // server confirms does it drop that same index locally.
        onbtnDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除按钮
                final int position = Integer.parseInt(v.getTag().toString());
                CartRequest request=new CartRequest();
                request.setCartId(items.get(position).getId());
                OkHttpClientManager.postAsyn("cart/remove", new OkHttpClientManager.ResultCallback<CartResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , e = " + info.getInfo());
                        Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }

                    @Override
                    public void onResponse(CartResponse response) {
                        // The index is the one captured at click time. Calling
                        // notifyDataSetChanged right after lets the remaining rows rebind and
                        // receive fresh position tags.
                        cartInfos.remove(position);
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                        ShoppingCartActivity.updateShopCart(response);
                        // Puts the pager state for this position back to page 0, the main layout,
                        // so the slot does not stay on the delete menu.
                        ShoppingCartAdapter.this.updateViewPagerState(position, 0, true);
                        MainActivity.mallPagerContent.getShopCartNum();
                        //获取到删除后的列表的选择状态
                        if (response.getItems()!=null&&response.getItems().size() > 0){
                            boolean isSelect=true;
                            for (CartInfo cartInfo:response.getItems()){
                                if (cartInfo.getSelected()==0){
                                    isSelect=false;
                                    break;
                                }else {
                                    isSelect=true;
                                }
                            }
                            if (isSelect){
                                //设置内容选中
                                ShoppingCartActivity.SetSelcet(true);
                            }else {
                                //设置内容未选中
                                ShoppingCartActivity.SetSelcet(false);
                            }
                        }

                    }
                }, request, CartResponse.class);
            }
        };

        // Tapping the main page of a row sets that row's pager state back to page 0, the main
        // layout.
        onbtnItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击itempage
                int position = Integer.parseInt(v.getTag().toString());
                ShoppingCartAdapter.this.updateViewPagerState(position, 0, true);
            }
        };
    }

    @Override
    protected ItemViewPagerAdapter createItemViewPagerAdapter(List<View> itemPageList) {
        return new ItemViewPagerAdapter(itemPageList) {

            @Override
            public float getPageWidth(int position) {

                // Page 1, the delete menu, takes 0.16 of the pager width, so the main row stays
                // mostly visible while the menu shows. Page 0 fills the whole width.
                return position == 1 ? 0.16f : 1f;

            }

        };
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void setItemData(final int position, final ViewHolder viewHolder, final CartInfo itemData) {
        // Rows are reused, so the checkbox is cleared first. Only selected == 1 checks it; any
        // other value leaves it unchecked.
        viewHolder.mCartItemRadio.setChecked(false);
        if (itemData.getSelected() == 1) {
            viewHolder.mCartItemRadio.setChecked(true);
        }
        // These tags carry the current position to the shared delete and item listeners. A stale
        // tag would make them act on the wrong entry.
        viewHolder.btnDelete.setTag(position);
        viewHolder.v.setTag(position);
        viewHolder.mCartName.setText(itemData.getName());//商品名称
        // Clearing the layout stops a reused row from keeping the previous item's spec lines. One
        // line is then added per ProductSkuTip.
        viewHolder.mCartSpec.removeAllViews();//清空layout
        for (int i=0;i<itemData.getSkuTip().size();i++){
            viewHolder.mCartSpec.addView(initView(itemData.getSkuTip().get(i)));
        }
        // The message is reset before it is set, so a reused row does not show another item's
        // message when this one's is empty.
        viewHolder.mMessage.setText("");
        if (!"".equals(itemData.getMessage())){
            viewHolder.mMessage.setText(itemData.getMessage());
        }
        viewHolder.mCartOrlPrice.setVisibility(View.GONE);
        // The discount branch applies only to a non-null, non-zero disPrice. It shows disPrice
        // unformatted as the price, and shows the regular price, formatted by save2Decimal, struck
        // through in the original-price view, which stays hidden otherwise.
        if (itemData.getDisPrice()!=null&&itemData.getDisPrice().doubleValue()!=0.00){
            viewHolder.mCartPrice.setText(""+itemData.getDisPrice());
            viewHolder.mCartOrlPrice.setText("¥ "+ ChangeUtils.save2Decimal(itemData.getPrice()));
            viewHolder.mCartOrlPrice.setVisibility(View.VISIBLE);
            viewHolder.mCartOrlPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            viewHolder.mCartPrice.setText(ChangeUtils.save2Decimal(itemData.getPrice()));
        }
        // The +/- handlers below parse this text to get the current count, so it must hold a plain
        // integer.
        viewHolder.mCartNumber.setText(""+itemData.getNum());
        Glide.with(context)
                .load(itemData.getImageUrl()).placeholder(R.mipmap.image_loading)
                .into(viewHolder.mCartImg);
        //减号
        viewHolder.mCartsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the displayed text, not from itemData. This handler never
                // writes the new count back to mCartNumber itself.
                int number =Integer.parseInt(viewHolder.mCartNumber.getText().toString());
                // A count of 1 is the floor: clicking minus at 1 sends nothing.
                if (number!=1){
                    number--;
                    CartRequest request=new CartRequest();
                    request.setCartId(itemData.getId());
                    request.setNum(number);
                    // A quantity change always sends selected = 1, so adjusting an entry also
                    // marks it selected.
                    request.setSelected(1);
                    OkHttpClientManager.postAsyn("cart/update", new OkHttpClientManager.ResultCallback<CartResponse>() {
                        @Override
                        public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                            Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                            Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onOtherError(Request request, Exception e) {
                            Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        }

                        @Override
                        public void onResponse(CartResponse response) {
                            ShoppingCartActivity.updateShopCart(response);
                            MainActivity.mallPagerContent.getShopCartNum();
                            // Uses the same all-selected rule as delete: any entry with selected
                            // == 0 turns select-all off.
                            if (response.getItems()!=null&&response.getItems().size()>0){
                                //同步更新左边全选按钮
                                boolean isSelect=true;
                                for (CartInfo cartInfo:response.getItems()){
                                    if (cartInfo.getSelected()==0){
                                        isSelect=false;
                                        break;
                                    }else {
                                        isSelect=true;
                                    }
                                }
                                if (isSelect){
                                    //设置内容选中
                                    ShoppingCartActivity.SetSelcet(true);
                                }else {
                                    //设置内容未选中
                                    ShoppingCartActivity.SetSelcet(false);
                                }
                            }
                        }
                    }, request, CartResponse.class);
                }
            }
        });
        //加号
        viewHolder.mCartAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number =Integer.parseInt(viewHolder.mCartNumber.getText().toString());
                // No upper limit is checked here. If the server rejects the count, onError only
                // shows its message as a toast.
                number++;
                CartRequest request=new CartRequest();
                request.setCartId(itemData.getId());
                request.setNum(number);
                request.setSelected(1);
                OkHttpClientManager.postAsyn("cart/update", new OkHttpClientManager.ResultCallback<CartResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                    }

                    @Override
                    public void onResponse(CartResponse response) {
                        ShoppingCartActivity.updateShopCart(response);
                        MainActivity.mallPagerContent.getShopCartNum();
                        if (response.getItems()!=null&&response.getItems().size()>0){
                            //同步更新左边全选按钮
                            boolean isSelect=true;
                            for (CartInfo cartInfo:response.getItems()){
                                if (cartInfo.getSelected()==0){
                                    isSelect=false;
                                    break;
                                }else {
                                    isSelect=true;
                                }
                            }
                            if (isSelect){
                                //设置内容选中
                                ShoppingCartActivity.SetSelcet(true);
                            }else {
                                //设置内容未选中
                                ShoppingCartActivity.SetSelcet(false);
                            }
                        }
                    }
                }, request, CartResponse.class);
            }
        });
        //单选
        viewHolder.mCartItemRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the click has already toggled the checkbox. So
                // isChecked gives the new state, sent as 1 for checked and 0 for unchecked.
                int select=0;
                if (viewHolder.mCartItemRadio.isChecked()){
                    select=1;
                }
                CartRequest request=new CartRequest();
                request.setCartId(itemData.getId());
                request.setNum(itemData.getNum());
                request.setSelected(select);
                // This is the state before the click: if the new state is unchecked (select 0),
                // the box was checked. Both error callbacks restore it, so the box matches the
                // server again.
                final boolean wasChecked = select == 0;
                OkHttpClientManager.postAsyn("cart/update", new OkHttpClientManager.ResultCallback<CartResponse>() {
                    @Override
                    public void onError(Request request, com.elvilio.ixrolix.service.Error info) {
                        Log.e("xxxxxx", "onError , Error = " + info.getInfo());
                        Toast.makeText(getContext(), info.getInfo(), Toast.LENGTH_SHORT).show();
                        viewHolder.mCartItemRadio.setChecked(wasChecked);
                    }

                    @Override
                    public void onOtherError(Request request, Exception e) {
                        Log.e("xxxxxx", "onError , e = " + e.getMessage());
                        viewHolder.mCartItemRadio.setChecked(wasChecked);
                    }

                    @Override
                    public void onResponse(CartResponse response) {
                        // A checked box turns select-all on only if every returned entry is
                        // selected. An unchecked box turns it off directly, since at least this
                        // entry is unselected.
                        if (viewHolder.mCartItemRadio.isChecked()){
                            boolean isSelect=true;
                            for (CartInfo cartInfo:response.getItems()){
                                if (cartInfo.getSelected()==0){
                                    isSelect=false;
                                    break;
                                }else {
                                    isSelect=true;
                                }
                            }
                            if (isSelect){
                                //获取列表中的内容的选择状态后再设置
                                ShoppingCartActivity.SetSelcet(true);
                            }else {
                                //设置内容未选中
                                ShoppingCartActivity.SetSelcet(false);
                            }
                        }else{
                            //设置内容未选中
                            ShoppingCartActivity.SetSelcet(false);
                        }

                        ShoppingCartActivity.updateShopCart(response);
                        MainActivity.mallPagerContent.getShopCartNum();
                    }
                }, request, CartResponse.class);
            }
        });
    }

    /**
     * Inflates one spec line reading "name : item", for example "Color : Red", with no parent
     * attached.
     */
    private View initView(ProductSkuTip productSkuTip) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_shop_cart_specification,null,false);
        TextView Hint=(TextView) view.findViewById(R.id.item_shoppongcart__specification);
        Hint.setText(productSkuTip.getName()+" : "+productSkuTip.getItem());
        return view;
    }

    /**
     * Page 0 of the row pager is the main layout and page 1 holds the delete button. Listeners are
     * attached here once per holder, and the positions they act on come from the tags set later in
     * setItemData.
     */
    @Override
    protected void initViewHolder(final int position, ViewHolder viewHolder, List<View> viewPagerItemList) {
        final View menuView = viewPagerItemList.get(1);
        View mainLayout = viewPagerItemList.get(0);
        viewHolder.v = mainLayout;
        viewHolder.mCartRadioLayout=(LinearLayout) mainLayout.findViewById(R.id.item_shoppongcart__radiogroup);
        viewHolder.mCartLayout=(LinearLayout) mainLayout.findViewById(R.id.item_shoppongcart__layouts);
        viewHolder.mCartItemRadio=(CheckBox) mainLayout.findViewById(R.id.item_shoppongcart__radio);
        viewHolder.mCartImg=(ImageView) mainLayout.findViewById(R.id.item_shoppongcart__img);
        viewHolder.mCartName=(TextView) mainLayout.findViewById(R.id.item_shoppongcart__name);
        viewHolder.mCartSpec=(LinearLayout) mainLayout.findViewById(R.id.item_shoppongcart__specification_layout);
        viewHolder.mCartPrice=(TextView) mainLayout.findViewById(R.id.item_shoppongcart__price);
        viewHolder.mCartOrlPrice=(TextView) mainLayout.findViewById(R.id.item_shoppongcart__orl_price);
        viewHolder.mCartNumber=(TextView) mainLayout.findViewById(R.id.item_shoppongcart__number);
        viewHolder.mMessage=(TextView) mainLayout.findViewById(R.id.item_shoppongcart__message);
        viewHolder.mCartsub=(LinearLayout) mainLayout.findViewById(R.id.item_shoppongcart__subtract);
        viewHolder.mCartAdd=(LinearLayout) mainLayout.findViewById(R.id.item_shoppongcart__add);
        viewHolder.btnDelete = menuView.findViewById(R.id.item_delete);
        viewHolder.btnDelete.setVisibility(View.VISIBLE);
        viewHolder.mCartItemRadio.setChecked(false);
        viewHolder.btnDelete.setOnClickListener(onbtnDeleteClickListener);
        viewHolder.v.setOnClickListener(onbtnItemClickListener);
    }

    /**
     * Caches the views that initViewHolder finds. Field v is the main page, and it doubles as the
     * item-click target.
     */
    class ViewHolder {
        public LinearLayout mCartRadioLayout, mCartLayout, mCartsub, mCartAdd;
        public CheckBox mCartItemRadio;
        public ImageView mCartImg;
        public TextView mCartName, mCartPrice, mCartOrlPrice, mCartNumber,mMessage;
        View v;
        public View btnDelete;

        public LinearLayout mCartSpec;
    }
}
