/*
 * Builds the product-card views for a wish list. Each of sixteen pairs of static methods inflates
 * one fixed layout holding one to nine image slots, then fills those slots from a list of
 * WishSkuModel entries. A caller first calls an initWish factory, which inflates the layout and
 * gives it match-parent LinearLayout params. It then passes that same view to the matching Date
 * method, whose ID lookups exist only in that layout. Each Date method loads product images with
 * Glide and shows a per-slot badge and avatar when the entry carries user info. Some methods
 * square chosen slots once layout has run, and when flag is set, a shared click listener opens
 * WishGoodsDetailActivity for the tapped slot.
 */
package com.elvilio.ixrolix.helputils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.mall.WishGoodsDetailActivity;
import com.elvilio.ixrolix.model.WishSkuModel;
import com.elvilio.ixrolix.viewutils.CircleImageView;

import java.util.List;

/**
 * Holds only static helpers and declares no fields, so two cards never share data through this
 * class. All state lives in the inflated views and in the listeners that capture a card's list and
 * wish id.
 */
public class CreatWishViewUtils {
    /**
     * 只有一件商品的时候（整图）
     */
    public static View initWishOne(Context mContext) {
        // Inflating with a null root means the root's own layout_ attributes from the XML are not
        // turned into layout params. initParams therefore installs fresh params on the result
        // before it is returned.
        View viewOne = LayoutInflater.from(mContext).inflate(R.layout.item_wish_one, null, false);
        // Measures the card and gives it match-parent LinearLayout params. The returned view still
        // shows layout defaults until initWishOneDate is called on it.
        initParams(viewOne);
        return viewOne;
    }

    /**
     * Fills a view produced by initWishOne and reads only list.get(0), so entries after the first
     * are ignored and an empty list throws IndexOutOfBoundsException on the first get. flag
     * controls only whether the picture gets a click listener. wishId is never used for display
     * and is only forwarded into the detail Intent.
     */
    public static void initWishOneDate(final Context mContext, View viewOne, final List<WishSkuModel> list, boolean flag, long wishId) {
        // These IDs belong to item_wish_one. Passing a view inflated from any other layout makes
        // these lookups return null, and the first setVisibility call then throws
        // NullPointerException.
        final ImageView one = viewOne.findViewById(R.id.item_wish_one__one);
        final ImageView oneRight = viewOne.findViewById(R.id.item_wish_one__one_right);
        final CircleImageView oneHeadImage = viewOne.findViewById(R.id.item_wish_one__one_head_image);
        // The badge is hidden at the start of every call. A view filled a second time with an
        // entry that lacks user info therefore does not keep a badge shown by an earlier call.
        // GONE also removes the badge from layout, so it takes no space.
        oneRight.setVisibility(View.GONE);
        // Starts false and turns true only inside the user-info branch. The value later becomes
        // the isHaveUser extra of the detail Intent.
        boolean finalIsHaveUser = false;
        // A non-null user info both reveals the badge and loads that user's avatar. When it is
        // null, the avatar view is neither cleared nor hidden here and the flag stays false.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUser = true;
        }
        // toString is called on the SKU image URL, so that value must be non-null. The string is
        // trimmed of leading and trailing whitespace before loading, and the image_loading
        // placeholder shows until Glide delivers the picture. Glide replaces any earlier request
        // on the same ImageView, so refilling a card does not let an older image land on it.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        // When flag is false no listener is set, so the picture stays inert for display-only use.
        // A listener attached by an earlier call with flag true is not removed here.
        if (flag) {
            // The copy exists because finalIsHaveUser is reassigned above, so it is not
            // effectively final and cannot be captured by the anonymous listener. wishId needs no
            // copy because it is never reassigned.
            final boolean finalIsHaveUser1 = finalIsHaveUser;
            one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent is built at click time, so list.get(0) is read when the user
                    // taps, not when the card was filled. Changing the list between filling and
                    // tapping changes which good id is sent.
                    Intent intent = new Intent();
                    intent.putExtra("goodId", list.get(0).getWishGoodId());
                    intent.putExtra("wishId", wishId);
                    // Every detail launch from these cards sends flag 2 alongside goodId, wishId
                    // and isHaveUser. The keys are plain strings, so a rename here must be matched
                    // wherever the activity reads them.
                    intent.putExtra("flag",2);
                    intent.putExtra("isHaveUser", finalIsHaveUser1);
                    // The application's base context only supplies the package for this explicit
                    // Intent. The launch itself goes through the current activity below.
                    intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                    // Starting from an Activity avoids the FLAG_ACTIVITY_NEW_TASK requirement that
                    // applies when starting from a non-Activity context. The call relies on
                    // getCurrentActivity yielding a usable activity at the moment of the tap,
                    // which may be later than when the card was built.
                    Application.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * 两件商品
     */
    public static View initWishTwo(Context mContext) {
        // Same inflate-then-initParams sequence as initWishOne, applied to item_wish_two. The
        // result must be filled with initWishTwoDate.
        View viewTwo = LayoutInflater.from(mContext).inflate(R.layout.item_wish_two, null, false);
        initParams(viewTwo);
        return viewTwo;
    }

    /**
     * Fills a view from initWishTwo with list.get(0) in slot one and list.get(1) in slot two. The
     * list needs at least two entries or get(1) throws. Each slot's badge, avatar and isHaveUser
     * depend only on its own entry, so one slot can show a user while the other does not.
     */
    public static void initWishTwoDate(final Context mContext, View viewTwo, final List<WishSkuModel> list, boolean flag, long wishId) {
        // Each slot has three parts: the product ImageView, a badge ImageView named with _right,
        // and a CircleImageView for the avatar. All are looked up by IDs unique to item_wish_two.
        final ImageView one = viewTwo.findViewById(R.id.item_wish_two__one);
        final ImageView oneRight = viewTwo.findViewById(R.id.item_wish_two__one_right);
        final ImageView two = viewTwo.findViewById(R.id.item_wish_two__two);
        final ImageView twoRight = viewTwo.findViewById(R.id.item_wish_two__two_right);
        final CircleImageView oneHeadImage = viewTwo.findViewById(R.id.item_wish_two__one_head_image);
        final CircleImageView twoHeadImage = viewTwo.findViewById(R.id.item_wish_two__two_head_image);
        // Both badges are reset before the entries are inspected, so their final visibility
        // reflects only the list passed to this call.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        // One flag per slot, each later frozen into a final copy for the listener.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        // Example: if list.get(0) has user info and list.get(1) has none, slot one shows its badge
        // and avatar and later sends isHaveUser true. Slot two keeps its badge hidden and sends
        // false.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        // Product images load into the two slots in index order with the shared loading
        // placeholder. Both URLs must be non-null because toString is called on them.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        // Flag 0 squares each slot from its own laid-out width. A slot laid out 360 px wide and
        // 280 px tall becomes 360 by 360. The resize is deferred to the first global layout,
        // because before then both dimensions read as zero.
        initWidth(one, 0);
        initWidth(two, 0);
        // Final copies of the per-slot flags, needed because the originals were reassigned and the
        // anonymous listener can capture only final or effectively final locals.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        // One listener instance serves both slots and tells them apart by the clicked view's ID,
        // so it gives a meaningful result only on the two views it is attached to below.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Extras shared by every slot are added before the switch. Only goodId and
                // isHaveUser vary per slot and are added inside it.
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // A view whose ID matched no case would still start the activity, just without
                // goodId and isHaveUser. Only the two slot views receive this listener, so in
                // practice every tap hits a case.
                switch (v.getId()) {
                    case R.id.item_wish_two__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_two__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Listeners are attached only when flag is true. Images, badges and avatars above are
        // filled either way, so flag false yields a display-only card.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_three and applies initParams. Like every factory here, the view is blank
     * until initWishThreeDate fills it.
     */
    public static View initWishThree(Context mContext) {
        View viewThree = LayoutInflater.from(mContext).inflate(R.layout.item_wish_three, null, false);
        initParams(viewThree);
        return viewThree;
    }

    /**
     * Two-slot card like initWishTwoDate, reading list.get(0) and list.get(1) and so needing at
     * least two entries. It differs in squaring both slots from their height rather than their
     * width.
     */
    public static void initWishThreeDate(final Context mContext, View viewThree, final List<WishSkuModel> list, boolean flag, long wishId) {
        // IDs carry the item_wish_three__ prefix and must exist in item_wish_three, or the lookups
        // return null.
        final ImageView one = viewThree.findViewById(R.id.item_wish_three__one);
        final ImageView oneRight = viewThree.findViewById(R.id.item_wish_three__one_right);
        final ImageView two = viewThree.findViewById(R.id.item_wish_three__two);
        final ImageView twoRight = viewThree.findViewById(R.id.item_wish_three__two_right);
        final CircleImageView oneHeadImage = viewThree.findViewById(R.id.item_wish_three__one_head_image);
        final CircleImageView twoHeadImage = viewThree.findViewById(R.id.item_wish_three__two_head_image);
        // Badges reset first so a refilled card shows badges only for entries in the current list.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        // Each entry's user info decides its own slot. Index 0 drives slot one's badge, avatar and
        // flag, and index 1 drives slot two's.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        // Image loading mirrors the other cards: trimmed SKU URL, loading placeholder, one request
        // per slot.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        // Flag 1 takes the side length from the laid-out height. A slot measured 300 px wide and
        // 220 px tall becomes 220 by 220, shrinking its width to match.
        initWidth(one, 1);
        initWidth(two, 1);
        // Frozen copies for the listener, one per slot.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        // Shared listener for both slots. It also captures list and wishId, so the values used are
        // those present at click time.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Case order plays no part in matching. The clicked ID alone selects index 0 or 1
                // and the corresponding isHaveUser copy.
                switch (v.getId()) {
                    case R.id.item_wish_three__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_three__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // With flag false the two images receive no listener from this call.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_four with the usual params. initWishFourDate must be called on the
     * returned view.
     */
    public static View initWishFour(Context mContext) {
        View viewFour = LayoutInflater.from(mContext).inflate(R.layout.item_wish_four, null, false);
        initParams(viewFour);
        return viewFour;
    }

    /**
     * Three-slot card filling slots one to three from list.get(0) to list.get(2). The list needs
     * at least three entries, and any further entries are ignored.
     */
    public static void initWishFourDate(final Context mContext, View viewFour, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewFour.findViewById(R.id.item_wish_four__one);
        final ImageView oneRight = viewFour.findViewById(R.id.item_wish_four__one_right);
        final ImageView two = viewFour.findViewById(R.id.item_wish_four__two);
        final ImageView twoRight = viewFour.findViewById(R.id.item_wish_four__two_right);
        final ImageView three = viewFour.findViewById(R.id.item_wish_four__three);
        final ImageView threeRight = viewFour.findViewById(R.id.item_wish_four__three_right);
        final CircleImageView oneHeadImage = viewFour.findViewById(R.id.item_wish_four__one_head_image);
        final CircleImageView twoHeadImage = viewFour.findViewById(R.id.item_wish_four__two_head_image);
        final CircleImageView threeHeadImage = viewFour.findViewById(R.id.item_wish_four__three_head_image);
        // All three badges start hidden on each call. Each is revealed independently below,
        // depending only on its own entry.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        // Per-slot flags start false and flip to true only when the entry's user info is non-null.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        // Three independent checks, one per index. A missing user on one entry never affects the
        // other two slots.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        // Images for indices 0, 1 and 2 load into slots one, two and three respectively.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        // Only slot one is squared, and from its height. Slots two and three keep the sizes given
        // by the layout. Example: slot one laid out 400 by 250 becomes 250 by 250.
        initWidth(one, 1);
        // Final copies of the three flags for capture by the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        // Single listener for all three slots, distinguishing them by view ID when a tap arrives.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Each case pairs a slot ID with its list index and its own isHaveUser copy: one
                // to 0, two to 1, three to 2.
                switch (v.getId()) {
                    case R.id.item_wish_four__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_four__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_four__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the shared listener to all three slots when flag is true. Otherwise the card is
        // display-only.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_five and applies initParams. The view must then go to initWishFiveDate.
     */
    public static View initWishFive(Context mContext) {
        View viewFive = LayoutInflater.from(mContext).inflate(R.layout.item_wish_five, null, false);
        initParams(viewFive);
        return viewFive;
    }

    /**
     * Three-slot card on item_wish_five that reads list indices 0 to 2 exactly as initWishFourDate
     * does. It differs only in which slot is resized after layout.
     */
    public static void initWishFiveDate(final Context mContext, View viewFive, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewFive.findViewById(R.id.item_wish_five__one);
        final ImageView oneRight = viewFive.findViewById(R.id.item_wish_five__one_right);
        final ImageView two = viewFive.findViewById(R.id.item_wish_five__two);
        final ImageView twoRight = viewFive.findViewById(R.id.item_wish_five__two_right);
        final ImageView three = viewFive.findViewById(R.id.item_wish_five__three);
        final ImageView threeRight = viewFive.findViewById(R.id.item_wish_five__three_right);
        final CircleImageView oneHeadImage = viewFive.findViewById(R.id.item_wish_five__one_head_image);
        final CircleImageView twoHeadImage = viewFive.findViewById(R.id.item_wish_five__two_head_image);
        final CircleImageView threeHeadImage = viewFive.findViewById(R.id.item_wish_five__three_head_image);
        // The badges are reset to GONE so that they leave no gap in the layout unless the matching
        // entry carries user info.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        // Badge, avatar and flag for each of the three slots come only from that slot's entry.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        // Loads the three product images with the shared loading placeholder. Every SKU image URL
        // must be non-null.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        // Here slot three, rather than slot one, is squared from its height. Example: 260 wide and
        // 200 tall becomes 200 by 200.
        initWidth(three, 1);
        // Copies made final for the listener below.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        // One listener for the three slots. The list index for a tap is chosen by the clicked
        // view's ID.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Maps slot IDs one, two and three to indices 0, 1 and 2 along with the matching
                // isHaveUser copy.
                switch (v.getId()) {
                    case R.id.item_wish_five__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_five__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_five__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Listeners go on only when flag is set. Images and badges are shown regardless.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_six and applies initParams. Fill the result with initWishSixDate.
     */
    public static View initWishSix(Context mContext) {
        View viewSix = LayoutInflater.from(mContext).inflate(R.layout.item_wish_six, null, false);
        initParams(viewSix);
        return viewSix;
    }

    /**
     * Three-slot card on item_wish_six needing list indices 0 to 2. It shares the body of the
     * other three-slot cards apart from its resize choice.
     */
    public static void initWishSixDate(final Context mContext, View viewSix, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewSix.findViewById(R.id.item_wish_six__one);
        final ImageView oneRight = viewSix.findViewById(R.id.item_wish_six__one_right);
        final ImageView two = viewSix.findViewById(R.id.item_wish_six__two);
        final ImageView twoRight = viewSix.findViewById(R.id.item_wish_six__two_right);
        final ImageView three = viewSix.findViewById(R.id.item_wish_six__three);
        final ImageView threeRight = viewSix.findViewById(R.id.item_wish_six__three_right);
        final CircleImageView oneHeadImage = viewSix.findViewById(R.id.item_wish_six__one_head_image);
        final CircleImageView twoHeadImage = viewSix.findViewById(R.id.item_wish_six__two_head_image);
        final CircleImageView threeHeadImage = viewSix.findViewById(R.id.item_wish_six__three_head_image);
        // Hiding every badge first keeps the result independent of whatever a previous call left
        // on the same view.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;

        // Only entries with non-null user info show a badge and avatar and report isHaveUser true.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        // Three image loads, each bound to the slot with the same index.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        // Only slot two is squared, taking its side from its laid-out width. A slot 180 px wide
        // becomes 180 by 180, whatever height the layout gave it.
        initWidth(two, 0);
        // Final flag copies captured by the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        // Shared click handler for the three slots. It reads list and the flags only when a slot
        // is tapped.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // The ID-to-index mapping is one to 0, two to 1 and three to 2.
                switch (v.getId()) {
                    case R.id.item_wish_six__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_six__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_six__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Wires all three slots to the shared handler when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_seven and gives it match-parent LinearLayout params. initWishSevenDate
     * fills it.
     */
    public static View initWishSeven(Context mContext) {
        View viewSeven = LayoutInflater.from(mContext).inflate(R.layout.item_wish_seven, null, false);
        initParams(viewSeven);
        return viewSeven;
    }

    /**
     * Three-slot card on item_wish_seven, reading list indices 0 to 2 and requiring at least three
     * entries.
     */
    public static void initWishSevenDate(final Context mContext, View viewSeven, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewSeven.findViewById(R.id.item_wish_seven__one);
        final ImageView oneRight = viewSeven.findViewById(R.id.item_wish_seven__one_right);
        final ImageView two = viewSeven.findViewById(R.id.item_wish_seven__two);
        final ImageView twoRight = viewSeven.findViewById(R.id.item_wish_seven__two_right);
        final ImageView three = viewSeven.findViewById(R.id.item_wish_seven__three);
        final ImageView threeRight = viewSeven.findViewById(R.id.item_wish_seven__three_right);
        final CircleImageView oneHeadImage = viewSeven.findViewById(R.id.item_wish_seven__one_head_image);
        final CircleImageView twoHeadImage = viewSeven.findViewById(R.id.item_wish_seven__two_head_image);
        final CircleImageView threeHeadImage = viewSeven.findViewById(R.id.item_wish_seven__three_head_image);
        // Badges reset before inspection, as in every Date method here.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;

        // Each index's user info independently controls its slot's badge, avatar and isHaveUser
        // flag.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        // Loads product images for the three slots in order.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        // Slot one is squared by width here, whereas initWishFourDate squares the same slot by
        // height. A 240 by 180 slot becomes 240 by 240.
        initWidth(one, 0);
        // Final copies for capture.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        // Single listener shared by the three slots.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Case labels map each slot ID to its own index and flag copy.
                switch (v.getId()) {
                    case R.id.item_wish_seven__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_seven__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_seven__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches listeners only when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_eight with the usual params. The returned view goes to initWishEightDate.
     */
    public static View initWishEight(Context mContext) {
        View viewEight = LayoutInflater.from(mContext).inflate(R.layout.item_wish_eight, null, false);
        initParams(viewEight);
        return viewEight;
    }

    /**
     * Four-slot card on item_wish_eight filling slots one to four from list indices 0 to 3. The
     * list needs at least four entries or list.get(3) throws.
     */
    public static void initWishEightDate(final Context mContext, View viewEight, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewEight.findViewById(R.id.item_wish_eight__one);
        final ImageView oneRight = viewEight.findViewById(R.id.item_wish_eight__one_right);
        final ImageView two = viewEight.findViewById(R.id.item_wish_eight__two);
        final ImageView twoRight = viewEight.findViewById(R.id.item_wish_eight__two_right);
        final ImageView three = viewEight.findViewById(R.id.item_wish_eight__three);
        final ImageView threeRight = viewEight.findViewById(R.id.item_wish_eight__three_right);
        final ImageView four = viewEight.findViewById(R.id.item_wish_eight__four);
        final ImageView fourRight = viewEight.findViewById(R.id.item_wish_eight__four_right);
        final CircleImageView oneHeadImage = viewEight.findViewById(R.id.item_wish_eight__one_head_image);
        final CircleImageView twoHeadImage = viewEight.findViewById(R.id.item_wish_eight__two_head_image);
        final CircleImageView threeHeadImage = viewEight.findViewById(R.id.item_wish_eight__three_head_image);
        final CircleImageView fourHeadImage = viewEight.findViewById(R.id.item_wish_eight__four_head_image);
        // All four badges are hidden before the entries are examined.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        // One flag per slot, set only by the matching user-info check.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;

        // Four independent user-info checks for indices 0 to 3.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        // Product images for indices 0 to 3 load into slots one to four.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        // No slot is resized on this card, so all four images keep the sizes fixed by
        // item_wish_eight. These copies only serve the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        // Shared listener for the four slots.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // The cases list slot four before slot three. A switch matches by value, so this
                // order has no effect and slot four still maps to index 3 and its own flag copy.
                switch (v.getId()) {
                    case R.id.item_wish_eight__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_eight__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_eight__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                    case R.id.item_wish_eight__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the shared listener to all four slots when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_nine and applies initParams. Fill the result with initWishNineDate.
     */
    public static View initWishNine(Context mContext) {
        View viewNine = LayoutInflater.from(mContext).inflate(R.layout.item_wish_nine, null, false);
        initParams(viewNine);
        return viewNine;
    }

    /**
     * Five-slot card on item_wish_nine using list indices 0 to 4. At least five entries are
     * required, and the fifth slot reads list.get(4).
     */
    public static void initWishNineDate(final Context mContext, View viewNine, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewNine.findViewById(R.id.item_wish_nine__one);
        final ImageView oneRight = viewNine.findViewById(R.id.item_wish_nine__one_right);
        final ImageView two = viewNine.findViewById(R.id.item_wish_nine__two);
        final ImageView twoRight = viewNine.findViewById(R.id.item_wish_nine__two_right);
        final ImageView three = viewNine.findViewById(R.id.item_wish_nine__three);
        final ImageView threeRight = viewNine.findViewById(R.id.item_wish_nine__three_right);
        final ImageView four = viewNine.findViewById(R.id.item_wish_nine__four);
        final ImageView fourRight = viewNine.findViewById(R.id.item_wish_nine__four_right);
        final ImageView five = viewNine.findViewById(R.id.item_wish_nine__five);
        final ImageView fiveRight = viewNine.findViewById(R.id.item_wish_nine__five_right);
        final CircleImageView oneHeadImage = viewNine.findViewById(R.id.item_wish_nine__one_head_image);
        final CircleImageView twoHeadImage = viewNine.findViewById(R.id.item_wish_nine__two_head_image);
        final CircleImageView threeHeadImage = viewNine.findViewById(R.id.item_wish_nine__three_head_image);
        final CircleImageView fourHeadImage = viewNine.findViewById(R.id.item_wish_nine__four_head_image);
        final CircleImageView fiveHeadImage = viewNine.findViewById(R.id.item_wish_nine__five_head_image);
        // Five badges reset to GONE so only the current list decides which are shown.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);
        // Per-slot user flags, all false until their entry proves otherwise.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        // Each of the five entries is checked on its own. A missing user on any one slot leaves
        // the others unaffected.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        // Five image loads, each bound to the slot with the matching index.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        // Only slot two is squared from its width. The other four slots keep their layout sizes.
        initWidth(two, 0);
        // Final copies of the five flags, captured by the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        // One listener for all five slots, selecting the entry by the clicked view's ID.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Cases appear in the order one, two, five, four, three. Matching is by ID, so
                // slot five still reads index 4 with its own flag, and slot three reads index 2.
                switch (v.getId()) {
                    case R.id.item_wish_nine__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_nine__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_nine__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                    case R.id.item_wish_nine__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                    case R.id.item_wish_nine__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // All five slots get the shared listener only when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_ten with match-parent params. initWishTenDate must fill it.
     */
    public static View initWishTen(Context mContext) {
        View viewTen = LayoutInflater.from(mContext).inflate(R.layout.item_wish_ten, null, false);
        initParams(viewTen);
        return viewTen;
    }

    /**
     * Five-slot card on item_wish_ten reading list indices 0 to 4. It mirrors initWishNineDate
     * except for the resized slot and the layout.
     */
    public static void initWishTenDate(final Context mContext, View viewTen, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewTen.findViewById(R.id.item_wish_ten__one);
        final ImageView oneRight = viewTen.findViewById(R.id.item_wish_ten__one_right);
        final ImageView two = viewTen.findViewById(R.id.item_wish_ten__two);
        final ImageView twoRight = viewTen.findViewById(R.id.item_wish_ten__two_right);
        final ImageView three = viewTen.findViewById(R.id.item_wish_ten__three);
        final ImageView threeRight = viewTen.findViewById(R.id.item_wish_ten__three_right);
        final ImageView four = viewTen.findViewById(R.id.item_wish_ten__four);
        final ImageView fourRight = viewTen.findViewById(R.id.item_wish_ten__four_right);
        final ImageView five = viewTen.findViewById(R.id.item_wish_ten__five);
        final ImageView fiveRight = viewTen.findViewById(R.id.item_wish_ten__five_right);

        final CircleImageView oneHeadImage = viewTen.findViewById(R.id.item_wish_ten__one_head_image);
        final CircleImageView twoHeadImage = viewTen.findViewById(R.id.item_wish_ten__two_head_image);
        final CircleImageView threeHeadImage = viewTen.findViewById(R.id.item_wish_ten__three_head_image);
        final CircleImageView fourHeadImage = viewTen.findViewById(R.id.item_wish_ten__four_head_image);
        final CircleImageView fiveHeadImage = viewTen.findViewById(R.id.item_wish_ten__five_head_image);
        // Badge reset for all five slots.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        // User-info checks per index drive each slot's badge, avatar and isHaveUser.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        // Images load into slots one to five from indices 0 to 4.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        // Slot five alone is squared from its height. A last slot laid out 500 px wide and 240 px
        // tall becomes 240 by 240.
        initWidth(five, 1);
        // Frozen flag copies for the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        // Shared handler for the five slots.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Each case pairs a slot ID with the list index one lower than the slot number.
                // Slot four's case comes last, but matching is by value.
                switch (v.getId()) {
                    case R.id.item_wish_ten__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_ten__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_ten__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_ten__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                    case R.id.item_wish_ten__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the handler to the five slots when flag is set.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_elv and applies initParams. The view is then filled by initWishElvDate.
     */
    public static View initWishElv(Context mContext) {
        View viewElv = LayoutInflater.from(mContext).inflate(R.layout.item_wish_elv, null, false);
        initParams(viewElv);
        return viewElv;
    }

    /**
     * Five-slot card on item_wish_elv reading list indices 0 to 4, so the list must hold at least
     * five entries.
     */
    public static void initWishElvDate(final Context mContext, View viewElv, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewElv.findViewById(R.id.item_wish_elv__one);
        final ImageView oneRight = viewElv.findViewById(R.id.item_wish_elv__one_right);
        final ImageView two = viewElv.findViewById(R.id.item_wish_elv__two);
        final ImageView twoRight = viewElv.findViewById(R.id.item_wish_elv__two_right);
        final ImageView three = viewElv.findViewById(R.id.item_wish_elv__three);
        final ImageView threeRight = viewElv.findViewById(R.id.item_wish_elv__three_right);
        final ImageView four = viewElv.findViewById(R.id.item_wish_elv__four);
        final ImageView fourRight = viewElv.findViewById(R.id.item_wish_elv__four_right);
        final ImageView five = viewElv.findViewById(R.id.item_wish_elv__five);
        final ImageView fiveRight = viewElv.findViewById(R.id.item_wish_elv__five_right);

        final CircleImageView oneHeadImage = viewElv.findViewById(R.id.item_wish_elv__one_head_image);
        final CircleImageView twoHeadImage = viewElv.findViewById(R.id.item_wish_elv__two_head_image);
        final CircleImageView threeHeadImage = viewElv.findViewById(R.id.item_wish_elv__three_head_image);
        final CircleImageView fourHeadImage = viewElv.findViewById(R.id.item_wish_elv__four_head_image);
        final CircleImageView fiveHeadImage = viewElv.findViewById(R.id.item_wish_elv__five_head_image);
        // Five badges start hidden on each call.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);

        // Per-slot flags, each set only by its own entry's user info.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        // Five independent checks. Index n controls slot n+1.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        // Product images load in index order into the five slots.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        // Only slot four is squared, using its height. A 320 by 210 slot becomes 210 by 210.
        initWidth(four, 1);
        // Copies captured by the listener below.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        // Shared listener for the five slots.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Cases run in slot order one to five, each mapping to index 0 to 4 and its flag
                // copy.
                switch (v.getId()) {
                    case R.id.item_wish_elv__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_elv__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_elv__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_elv__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                    case R.id.item_wish_elv__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Listeners are attached only when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_twel with the usual params. initWishTwelDate fills it.
     */
    public static View initWishTwel(Context mContext) {
        View viewTwel = LayoutInflater.from(mContext).inflate(R.layout.item_wish_twel, null, false);
        initParams(viewTwel);
        return viewTwel;
    }

    /**
     * Six-slot card on item_wish_twel reading list indices 0 to 5. The list needs at least six
     * entries or list.get(5) throws.
     */
    public static void initWishTwelDate(final Context mContext, View viewTwel, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewTwel.findViewById(R.id.item_wish_twel__one);
        final ImageView oneRight = viewTwel.findViewById(R.id.item_wish_twel__one_right);
        final ImageView two = viewTwel.findViewById(R.id.item_wish_twel__two);
        final ImageView twoRight = viewTwel.findViewById(R.id.item_wish_twel__two_right);
        final ImageView three = viewTwel.findViewById(R.id.item_wish_twel__three);
        final ImageView threeRight = viewTwel.findViewById(R.id.item_wish_twel__three_right);
        final ImageView four = viewTwel.findViewById(R.id.item_wish_twel__four);
        final ImageView fourRight = viewTwel.findViewById(R.id.item_wish_twel__four_right);
        final ImageView five = viewTwel.findViewById(R.id.item_wish_twel__five);
        final ImageView fiveRight = viewTwel.findViewById(R.id.item_wish_twel__five_right);
        final ImageView six = viewTwel.findViewById(R.id.item_wish_twel__six);
        final ImageView sixRight = viewTwel.findViewById(R.id.item_wish_twel__six_right);

        final CircleImageView oneHeadImage = viewTwel.findViewById(R.id.item_wish_twel__one_head_image);
        final CircleImageView twoHeadImage = viewTwel.findViewById(R.id.item_wish_twel__two_head_image);
        final CircleImageView threeHeadImage = viewTwel.findViewById(R.id.item_wish_twel__three_head_image);
        final CircleImageView fourHeadImage = viewTwel.findViewById(R.id.item_wish_twel__four_head_image);
        final CircleImageView fiveHeadImage = viewTwel.findViewById(R.id.item_wish_twel__five_head_image);
        final CircleImageView sixHeadImage = viewTwel.findViewById(R.id.item_wish_twel__six_head_image);
        // All six badges reset to GONE before checking entries.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);
        sixRight.setVisibility(View.GONE);
        // Six per-slot flags, default false.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        boolean finalIsHaveUserSix = false;
        // Six independent user-info checks, one per index from 0 to 5.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        if (list.get(5).getUserInfo() != null) {
            sixRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(5).getUserInfo().getHeadImgUrl(), sixHeadImage);
            finalIsHaveUserSix = true;
        }
        // Images for indices 0 to 5 load into slots one to six.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        Glide.with(mContext).load(list.get(5).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(six);
        // This card resizes no slot, so the six images keep their layout sizes. The final copies
        // exist only for the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        final boolean finalIsHaveUser6 = finalIsHaveUserSix;
        // Shared listener for all six slots.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Cases run one, two, three, six, five, four. Each ID still selects its own index,
                // so slot six reads list.get(5) and slot four reads list.get(3).
                switch (v.getId()) {
                    case R.id.item_wish_twel__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_twel__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_twel__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_twel__six:
                        intent.putExtra("goodId", list.get(5).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser6);
                        break;
                    case R.id.item_wish_twel__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                    case R.id.item_wish_twel__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the shared listener to the six slots when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
            six.setOnClickListener(clickListener);
        }
    }

    public static View initWishThir(Context mContext) {
        // The layout resource is item_wish_thirteen, while the IDs looked up in initWishThirDate
        // use the item_wish_thir__ prefix. Both must stay consistent inside that one layout file.
        View viewThir = LayoutInflater.from(mContext).inflate(R.layout.item_wish_thirteen, null, false);
        initParams(viewThir);
        return viewThir;
    }

    /**
     * Six-slot card filled from list indices 0 to 5, requiring at least six entries.
     */
    public static void initWishThirDate(final Context mContext, View viewThir, final List<WishSkuModel> list, boolean flag, long wishId) {
        // IDs here use the item_wish_thir__ prefix and must be present in item_wish_thirteen.
        final ImageView one = viewThir.findViewById(R.id.item_wish_thir__one);
        final ImageView oneRight = viewThir.findViewById(R.id.item_wish_thir__one_right);
        final ImageView two = viewThir.findViewById(R.id.item_wish_thir__two);
        final ImageView twoRight = viewThir.findViewById(R.id.item_wish_thir__two_right);
        final ImageView three = viewThir.findViewById(R.id.item_wish_thir__three);
        final ImageView threeRight = viewThir.findViewById(R.id.item_wish_thir__three_right);
        final ImageView four = viewThir.findViewById(R.id.item_wish_thir__four);
        final ImageView fourRight = viewThir.findViewById(R.id.item_wish_thir__four_right);
        final ImageView five = viewThir.findViewById(R.id.item_wish_thir__five);
        final ImageView fiveRight = viewThir.findViewById(R.id.item_wish_thir__five_right);
        final ImageView six = viewThir.findViewById(R.id.item_wish_thir__six);
        final ImageView sixRight = viewThir.findViewById(R.id.item_wish_thir__six_right);

        final CircleImageView oneHeadImage = viewThir.findViewById(R.id.item_wish_thir__one_head_image);
        final CircleImageView twoHeadImage = viewThir.findViewById(R.id.item_wish_thir__two_head_image);
        final CircleImageView threeHeadImage = viewThir.findViewById(R.id.item_wish_thir__three_head_image);
        final CircleImageView fourHeadImage = viewThir.findViewById(R.id.item_wish_thir__four_head_image);
        final CircleImageView fiveHeadImage = viewThir.findViewById(R.id.item_wish_thir__five_head_image);
        final CircleImageView sixHeadImage = viewThir.findViewById(R.id.item_wish_thir__six_head_image);
        // All six badges hidden at the start of the call.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);
        sixRight.setVisibility(View.GONE);
        // One flag per slot for the isHaveUser extra.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        boolean finalIsHaveUserSix = false;
        // Each of the six entries independently decides its slot's badge and avatar.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        if (list.get(5).getUserInfo() != null) {
            sixRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(5).getUserInfo().getHeadImgUrl(), sixHeadImage);
            finalIsHaveUserSix = true;
        }
        // Images load for the six slots in index order.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        Glide.with(mContext).load(list.get(5).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(six);
        // This card mixes both resize modes: slots one and two are squared by width and slot five
        // by height. Slot one at 320 by 200 becomes 320 by 320, while slot five at 300 by 150
        // becomes 150 by 150.
        initWidth(one, 0);
        initWidth(two, 0);
        initWidth(five, 1);
        // Final copies for the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        final boolean finalIsHaveUser6 = finalIsHaveUserSix;
        // Shared handler for the six slots.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Case order one, two, three, four, six, five does not affect matching. Slot five
                // still maps to index 4 and slot six to index 5.
                switch (v.getId()) {
                    case R.id.item_wish_thir__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_thir__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_thir__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_thir__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                    case R.id.item_wish_thir__six:
                        intent.putExtra("goodId", list.get(5).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser6);
                        break;
                    case R.id.item_wish_thir__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the handler to all six slots when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
            six.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_fourteen and applies initParams. initWishFourteenDate fills the result.
     */
    public static View initWishFourteen(Context mContext) {
        View viewFourteen = LayoutInflater.from(mContext).inflate(R.layout.item_wish_fourteen, null, false);
        initParams(viewFourteen);
        return viewFourteen;
    }

    /**
     * Seven-slot card on item_wish_fourteen using list indices 0 to 6. Fewer than seven entries
     * throws at list.get(6) while the badges are being set up.
     */
    public static void initWishFourteenDate(final Context mContext, View viewFourteen, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewFourteen.findViewById(R.id.item_wish_fourteen__one);
        final ImageView oneRight = viewFourteen.findViewById(R.id.item_wish_fourteen__one_right);
        final ImageView two = viewFourteen.findViewById(R.id.item_wish_fourteen__two);
        final ImageView twoRight = viewFourteen.findViewById(R.id.item_wish_fourteen__two_right);
        final ImageView three = viewFourteen.findViewById(R.id.item_wish_fourteen__three);
        final ImageView threeRight = viewFourteen.findViewById(R.id.item_wish_fourteen__three_right);
        final ImageView four = viewFourteen.findViewById(R.id.item_wish_fourteen__four);
        final ImageView fourRight = viewFourteen.findViewById(R.id.item_wish_fourteen__four_right);
        final ImageView five = viewFourteen.findViewById(R.id.item_wish_fourteen__five);
        final ImageView fiveRight = viewFourteen.findViewById(R.id.item_wish_fourteen__five_right);
        final ImageView six = viewFourteen.findViewById(R.id.item_wish_fourteen__six);
        final ImageView sixRight = viewFourteen.findViewById(R.id.item_wish_fourteen__six_right);
        final ImageView seven = viewFourteen.findViewById(R.id.item_wish_fourteen__seven);
        final ImageView sevenRight = viewFourteen.findViewById(R.id.item_wish_fourteen__seven_right);

        final CircleImageView oneHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__one_head_image);
        final CircleImageView twoHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__two_head_image);
        final CircleImageView threeHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__three_head_image);
        final CircleImageView fourHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__four_head_image);
        final CircleImageView fiveHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__five_head_image);
        final CircleImageView sixHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__six_head_image);
        final CircleImageView sevenHeadImage = viewFourteen.findViewById(R.id.item_wish_fourteen__seven_head_image);
        // Seven badges reset so only the current entries can reveal them.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);
        sixRight.setVisibility(View.GONE);
        sevenRight.setVisibility(View.GONE);
        // Seven per-slot flags, each flipped only by its entry's user info.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        boolean finalIsHaveUserSix = false;
        boolean finalIsHaveUserSeven = false;
        // Seven independent checks, indices 0 to 6 mapping to slots one to seven.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        if (list.get(5).getUserInfo() != null) {
            sixRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(5).getUserInfo().getHeadImgUrl(), sixHeadImage);
            finalIsHaveUserSix = true;
        }
        if (list.get(6).getUserInfo() != null) {
            sevenRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(6).getUserInfo().getHeadImgUrl(), sevenHeadImage);
            finalIsHaveUserSeven = true;
        }
        // Product images for the seven slots, one Glide request each.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        Glide.with(mContext).load(list.get(5).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(six);
        Glide.with(mContext).load(list.get(6).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(seven);
        // Slots one and two are squared from their widths. Slots three to seven keep their layout
        // sizes.
        initWidth(one, 0);
        initWidth(two, 0);
        // Final copies of the seven flags for capture.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        final boolean finalIsHaveUser6 = finalIsHaveUserSix;
        final boolean finalIsHaveUser7 = finalIsHaveUserSeven;
        // One listener shared by all seven slots.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Cases run one to four, then seven, six, five. Every ID still pairs with index
                // slot-1 and its own flag copy.
                switch (v.getId()) {
                    case R.id.item_wish_fourteen__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_fourteen__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_fourteen__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_fourteen__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                    case R.id.item_wish_fourteen__seven:
                        intent.putExtra("goodId", list.get(6).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser7);
                        break;
                    case R.id.item_wish_fourteen__six:
                        intent.putExtra("goodId", list.get(5).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser6);
                        break;
                    case R.id.item_wish_fourteen__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the shared listener to the seven slots when flag is set.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
            six.setOnClickListener(clickListener);
            seven.setOnClickListener(clickListener);
        }
    }

    public static View initWishFif(Context mContext) {
        // Layout item_wish_fifteen is paired with IDs using the item_wish_fif__ prefix in
        // initWishFifDate. Both names must stay consistent inside that layout.
        View viewFif = LayoutInflater.from(mContext).inflate(R.layout.item_wish_fifteen, null, false);
        initParams(viewFif);
        return viewFif;
    }

    /**
     * Four-slot card filled from list indices 0 to 3, needing at least four entries.
     */
    public static void initWishFifDate(final Context mContext, View viewFif, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewFif.findViewById(R.id.item_wish_fif__one);
        final ImageView oneRight = viewFif.findViewById(R.id.item_wish_fif__one_right);
        final ImageView two = viewFif.findViewById(R.id.item_wish_fif__two);
        final ImageView twoRight = viewFif.findViewById(R.id.item_wish_fif__two_right);
        final ImageView three = viewFif.findViewById(R.id.item_wish_fif__three);
        final ImageView threeRight = viewFif.findViewById(R.id.item_wish_fif__three_right);
        final ImageView four = viewFif.findViewById(R.id.item_wish_fif__four);
        final ImageView fourRight = viewFif.findViewById(R.id.item_wish_fif__four_right);

        final CircleImageView oneHeadImage = viewFif.findViewById(R.id.item_wish_fif__one_head_image);
        final CircleImageView twoHeadImage = viewFif.findViewById(R.id.item_wish_fif__two_head_image);
        final CircleImageView threeHeadImage = viewFif.findViewById(R.id.item_wish_fif__three_head_image);
        final CircleImageView fourHeadImage = viewFif.findViewById(R.id.item_wish_fif__four_head_image);

        // All four badges hidden before the entries are checked.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        // Per-slot flags for the isHaveUser extra.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        // Four independent user-info checks, one per index.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }

        // Images for indices 0 to 3 go into slots one to four.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        // Only slot one is squared, using its width. A 280 by 190 slot becomes 280 by 280.
        initWidth(one, 0);
        // Final copies captured by the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        // Shared handler for the four slots.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Cases in slot order, each mapping to index slot-1.
                switch (v.getId()) {
                    case R.id.item_wish_fif__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_fif__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_fif__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_fif__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the handler to all four slots when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflates item_wish_sixteen with the usual params. initWishSixteenDate fills it.
     */
    public static View initWishSixteen(Context mContext) {
        View viewSixteen = LayoutInflater.from(mContext).inflate(R.layout.item_wish_sixteen, null, false);
        initParams(viewSixteen);
        return viewSixteen;
    }

    /**
     * Largest card: nine slots filled from list indices 0 to 8, so the list must hold at least
     * nine entries. Entries past the ninth are ignored.
     */
    public static void initWishSixteenDate(final Context mContext, View viewSixteen, final List<WishSkuModel> list, boolean flag, long wishId) {
        final ImageView one = viewSixteen.findViewById(R.id.item_wish_sixteen__one);
        final ImageView oneRight = viewSixteen.findViewById(R.id.item_wish_sixteen__one_right);
        final ImageView two = viewSixteen.findViewById(R.id.item_wish_sixteen__two);
        final ImageView twoRight = viewSixteen.findViewById(R.id.item_wish_sixteen__two_right);
        final ImageView three = viewSixteen.findViewById(R.id.item_wish_sixteen__three);
        final ImageView threeRight = viewSixteen.findViewById(R.id.item_wish_sixteen__three_right);
        final ImageView four = viewSixteen.findViewById(R.id.item_wish_sixteen__four);
        final ImageView fourRight = viewSixteen.findViewById(R.id.item_wish_sixteen__four_right);
        final ImageView five = viewSixteen.findViewById(R.id.item_wish_sixteen__five);
        final ImageView fiveRight = viewSixteen.findViewById(R.id.item_wish_sixteen__five_right);
        final ImageView six = viewSixteen.findViewById(R.id.item_wish_sixteen__six);
        final ImageView sixRight = viewSixteen.findViewById(R.id.item_wish_sixteen__six_right);
        final ImageView seven = viewSixteen.findViewById(R.id.item_wish_sixteen__seven);
        final ImageView sevenRight = viewSixteen.findViewById(R.id.item_wish_sixteen__seven_right);
        final ImageView eight = viewSixteen.findViewById(R.id.item_wish_sixteen__eight);
        final ImageView eightRight = viewSixteen.findViewById(R.id.item_wish_sixteen__eight_right);
        final ImageView nine = viewSixteen.findViewById(R.id.item_wish_sixteen__nine);
        final ImageView nineRight = viewSixteen.findViewById(R.id.item_wish_sixteen__nine_right);

        final CircleImageView oneHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__one_head_image);
        final CircleImageView twoHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__two_head_image);
        final CircleImageView threeHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__three_head_image);
        final CircleImageView fourHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__four_head_image);
        final CircleImageView fiveHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__five_head_image);
        final CircleImageView sixHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__six_head_image);
        final CircleImageView sevenHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__seven_head_image);
        final CircleImageView eightHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__eight_head_image);
        final CircleImageView nineHeadImage = viewSixteen.findViewById(R.id.item_wish_sixteen__nine_head_image);
        // Nine badges reset to GONE before any entry is inspected.
        oneRight.setVisibility(View.GONE);
        twoRight.setVisibility(View.GONE);
        threeRight.setVisibility(View.GONE);
        fourRight.setVisibility(View.GONE);
        fiveRight.setVisibility(View.GONE);
        sixRight.setVisibility(View.GONE);
        sevenRight.setVisibility(View.GONE);
        eightRight.setVisibility(View.GONE);
        nineRight.setVisibility(View.GONE);
        // Nine per-slot flags, all false until their entry shows user info.
        boolean finalIsHaveUserOne = false;
        boolean finalIsHaveUserTwo = false;
        boolean finalIsHaveUserThree = false;
        boolean finalIsHaveUserFour = false;
        boolean finalIsHaveUserFive = false;
        boolean finalIsHaveUserSix = false;
        boolean finalIsHaveUserSeven = false;
        boolean finalIsHaveUserEight = false;
        boolean finalIsHaveUserNine = false;
        // Nine independent checks. Index n controls slot n+1's badge, avatar and flag.
        if (list.get(0).getUserInfo() != null) {
            oneRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(0).getUserInfo().getHeadImgUrl(), oneHeadImage);
            finalIsHaveUserOne = true;
        }
        if (list.get(1).getUserInfo() != null) {
            twoRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(1).getUserInfo().getHeadImgUrl(), twoHeadImage);
            finalIsHaveUserTwo = true;
        }
        if (list.get(2).getUserInfo() != null) {
            threeRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(2).getUserInfo().getHeadImgUrl(), threeHeadImage);
            finalIsHaveUserThree = true;
        }
        if (list.get(3).getUserInfo() != null) {
            fourRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(3).getUserInfo().getHeadImgUrl(), fourHeadImage);
            finalIsHaveUserFour = true;
        }
        if (list.get(4).getUserInfo() != null) {
            fiveRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(4).getUserInfo().getHeadImgUrl(), fiveHeadImage);
            finalIsHaveUserFive = true;
        }
        if (list.get(5).getUserInfo() != null) {
            sixRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(5).getUserInfo().getHeadImgUrl(), sixHeadImage);
            finalIsHaveUserSix = true;
        }
        if (list.get(6).getUserInfo() != null) {
            sevenRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(6).getUserInfo().getHeadImgUrl(), sevenHeadImage);
            finalIsHaveUserSeven = true;
        }
        if (list.get(7).getUserInfo() != null) {
            eightRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(7).getUserInfo().getHeadImgUrl(), eightHeadImage);
            finalIsHaveUserEight = true;
        }
        if (list.get(8).getUserInfo() != null) {
            nineRight.setVisibility(View.VISIBLE);
            initHeadImage(mContext, list.get(8).getUserInfo().getHeadImgUrl(), nineHeadImage);
            finalIsHaveUserNine = true;
        }
        // Nine image loads, one per slot, in index order.
        Glide.with(mContext).load(list.get(0).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(one);
        Glide.with(mContext).load(list.get(1).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(two);
        Glide.with(mContext).load(list.get(2).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(three);
        Glide.with(mContext).load(list.get(3).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(four);
        Glide.with(mContext).load(list.get(4).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(five);
        Glide.with(mContext).load(list.get(5).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(six);
        Glide.with(mContext).load(list.get(6).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(seven);
        Glide.with(mContext).load(list.get(7).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(eight);
        Glide.with(mContext).load(list.get(8).getSkuModel().getImageUrl().toString().trim())
                .placeholder(R.mipmap.image_loading).into(nine);
        // No resize is applied on this card, so all nine images keep their layout sizes. These
        // copies serve the listener.
        final boolean finalIsHaveUser1 = finalIsHaveUserOne;
        final boolean finalIsHaveUser2 = finalIsHaveUserTwo;
        final boolean finalIsHaveUser3 = finalIsHaveUserThree;
        final boolean finalIsHaveUser4 = finalIsHaveUserFour;
        final boolean finalIsHaveUser5 = finalIsHaveUserFive;
        final boolean finalIsHaveUser6 = finalIsHaveUserSix;
        final boolean finalIsHaveUser7 = finalIsHaveUserSeven;
        final boolean finalIsHaveUser8 = finalIsHaveUserEight;
        final boolean finalIsHaveUser9 = finalIsHaveUserNine;
        // One listener for all nine slots.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("flag",2);
                intent.putExtra("wishId", wishId);
                intent.setClass(Application.getInstance().getBaseContext(), WishGoodsDetailActivity.class);
                // Cases list six, five, four out of order. Matching is by ID, so each slot still
                // reads its own index and flag.
                switch (v.getId()) {
                    case R.id.item_wish_sixteen__one:
                        intent.putExtra("goodId", list.get(0).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser1);
                        break;
                    case R.id.item_wish_sixteen__two:
                        intent.putExtra("goodId", list.get(1).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser2);
                        break;
                    case R.id.item_wish_sixteen__three:
                        intent.putExtra("goodId", list.get(2).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser3);
                        break;
                    case R.id.item_wish_sixteen__six:
                        intent.putExtra("goodId", list.get(5).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser6);
                        break;
                    case R.id.item_wish_sixteen__five:
                        intent.putExtra("goodId", list.get(4).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser5);
                        break;
                    case R.id.item_wish_sixteen__four:
                        intent.putExtra("goodId", list.get(3).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser4);
                        break;
                    case R.id.item_wish_sixteen__seven:
                        intent.putExtra("goodId", list.get(6).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser7);
                        break;
                    case R.id.item_wish_sixteen__eight:
                        intent.putExtra("goodId", list.get(7).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser8);
                        break;
                    case R.id.item_wish_sixteen__nine:
                        intent.putExtra("goodId", list.get(8).getWishGoodId());
                        intent.putExtra("isHaveUser", finalIsHaveUser9);
                        break;
                }
                Application.getInstance().getCurrentActivity().startActivity(intent);
            }
        };
        // Attaches the shared listener to the nine slots when flag is true.
        if (flag) {
            one.setOnClickListener(clickListener);
            two.setOnClickListener(clickListener);
            three.setOnClickListener(clickListener);
            four.setOnClickListener(clickListener);
            five.setOnClickListener(clickListener);
            six.setOnClickListener(clickListener);
            seven.setOnClickListener(clickListener);
            eight.setOnClickListener(clickListener);
            nine.setOnClickListener(clickListener);
        }
    }


    /**
     * Defers resizing until after a layout pass, because getWidth and getHeight report zero before
     * the view has been laid out. Flag 0 makes the view a square whose side equals its width, and
     * flag 1 a square whose side equals its height. Any other value leaves the params unchanged
     * but still re-applies them.
     */
    private static void initWidth(final ImageView imageView, final int flag) {
        // Taken from a view that may not yet be attached, since cards are inflated with a null
        // root. Listeners added to such an observer are merged into the window's observer once the
        // view is attached.
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the resize run once. Without this,
                // setLayoutParams would request another layout and the callback would fire again.
                // The observer is fetched afresh instead of reusing vto, because the one captured
                // before attachment may no longer be alive, and calling remove on a dead observer
                // throws.
                imageView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                // The view's existing params are changed in place and then re-applied.
                ViewGroup.LayoutParams vp = imageView.getLayoutParams();
                // Flag 0 example: a view laid out 300 px wide and 200 px tall becomes 300 by 300,
                // with width and height now fixed pixel values rather than layout rules.
                if (flag == 0) {
                    vp.width = imageView.getWidth();
                    vp.height = imageView.getWidth();
                } else if (flag == 1) {
                    // Flag 1 on the same 300 by 200 view yields 200 by 200, taking both sides from
                    // the height.
                    vp.width = imageView.getHeight();
                    vp.height = imageView.getHeight();
                }
                // setLayoutParams requests a new layout, which is what makes the parent apply the
                // new fixed size.
                imageView.setLayoutParams(vp);
            }
        });
    }

    /**
     * Loads a user avatar into a CircleImageView, showing the default head image while the request
     * runs. The url is passed as given, without the trim applied to product image URLs.
     */
    private static void initHeadImage(Context context, String url, CircleImageView image) {
        Glide.with(context).load(url).placeholder(R.mipmap.head_image_default).into(image);
    }

    /**
     * Prepares each freshly inflated card root before it is returned to the caller. A null view is
     * skipped.
     */
    private static void initParams(View view) {
        if (view != null) {
            // measure(0, 0) passes a MeasureSpec of 0, which means UNSPECIFIED mode with size 0,
            // so the card measures itself at its content's desired size.
            view.measure(0, 0);
            // Supplies the params that inflating with a null root did not create. The LinearLayout
            // type with MATCH_PARENT in both directions lets the card fill a LinearLayout host.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
