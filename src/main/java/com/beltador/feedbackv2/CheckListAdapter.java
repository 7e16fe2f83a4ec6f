/*
 * RecyclerView adapter that shows network check groups as a flat list. Each group becomes one
 * header row followed by one row per child check. getItemCount recomputes parentPos, the adapter
 * positions of the headers, and view-type selection and binding use that list to tell headers from
 * children and to map a position back to a group and child. An optional NetCheckConfig overrides
 * icons and colors; where a value is absent, bundled resources are used. Children show waiting,
 * checking, failed or success state, with a spinning icon while checking.
 */
package com.beltador.feedbackv2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltador.gamelib.model.bean.result.NetCheck;
import com.beltador.gamelib.model.bean.result.NetParent;
import com.beltador.gamelib.model.bean.result.NetSub;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; null means every icon and color falls back to the bundled resources.
     */
    private NetCheckConfig mConfig;
    /**
     * Only groups with a non-null child list, as filtered by setData.
     */
    private List<NetCheck> mData = new ArrayList<>();
    /**
     * Header positions in ascending order. For groups with 2 and 3 children this is [0, 3], and
     * rows 1–2 and 4–6 are children.
     */
    private List<Integer> parentPos = new ArrayList<>();
    /**
     * Chooses the landscape layouts in onCreateViewHolder.
     */
    private boolean isLand = false;

    public CheckListAdapter(boolean land) {
        isLand = land;
    }

    /**
     * Null input leaves the current data in place; every child is reset to WAITING before display.
     * Groups without a child list are left out, so every kept group has rows.
     */
    public void setData(List<NetCheck> data){
        if(data == null){
            return;
        }
        List<NetCheck> checks = new ArrayList<>();
        for(NetCheck check : data){
            if(check.parentclass.subclass == null){
                continue;
            }
            for(NetSub sub : check.parentclass.subclass){
                // The NetSub objects are the caller's, so this reset also changes them in the
                // caller's list.
                sub.opStatus = NetSub.OpState.WAITING;
            }
            checks.add(check);
        }
        // A new list replaces the old one; the caller's list is not kept.
        mData = checks;
        notifyDataSetChanged();
    }

    public void setConfig(NetCheckConfig config){
        mConfig = config;
    }

    public List<NetCheck> getData(){
        // Returns the live internal list, so changes to it affect what is shown.
        return mData;
    }

    /**
     * Gives the adapter position of a child by counting one row per header and one per child
     * before it. With groups of 2 and 3 children, B's first child is reached after A's header, A's
     * two children and B's header, so it returns 4. Matching is by reference, and an unknown sub
     * yields the total row count.
     */
    public int getChildPos(NetSub sub) {
        int pos = 0;
        for (NetCheck check : mData) {
            pos++;
            for (NetSub s : check.parentclass.subclass) {
                if(s == sub){
                    return pos;
                }
                pos ++;
            }
        }
        return pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        String checkingHeadTipLineColor = null;
        if(mConfig != null){
            checkingHeadTipLineColor = mConfig.getCheckingHeadTipLineColor();
        }
        // View type 0 is a header row and any other type is a child row, matching getItemViewType.
        if (i == 0) {
            View view =  LayoutInflater.from(viewGroup.getContext()).inflate(ResourceHelper.getLayout(viewGroup.getContext(), isLand ? "item_parent_land" : "item_parent"), viewGroup, false);
            // Both row types get the optional divider tint.
            setSplitBackground(view, checkingHeadTipLineColor);
            return new ParentVH(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceHelper.getLayout(viewGroup.getContext(), isLand ? "item_child_land" : "item_child"), viewGroup, false);
            setSplitBackground(view, checkingHeadTipLineColor);
            return new ChildVH(view);
        }
    }

    /**
     * Tints the divider named line with a parsed color; an empty color or a missing line or
     * background leaves it unchanged.
     */
    private static void setSplitBackground(View view, String colorValue){
        View line = view.findViewById(R.id.line);
        if(!TextUtils.isEmpty(colorValue) && line != null){
            Drawable drawable = line.getBackground();
            if(drawable != null){
                try{
                    drawable.setTint(Color.parseColor(colorValue));
                    line.setBackground(drawable);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Depends on parentPos as last rebuilt by getItemCount.
        if (parentPos.contains(i)) {
            ((ParentVH) holder).setData(i);
        } else {
            ((ChildVH) holder).setData(i);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // parentPos is rebuilt on each count, so it always reflects the current mData.
        parentPos.clear();
        for (NetCheck check : mData) {
            if (check.parentclass.subclass != null) {
                parentPos.add(count);
                // Each group takes one header row plus its children. For 2 and 3 children the
                // header positions are 0 and 3, and the total is 7.
                count += 1 + check.parentclass.subclass.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for header positions and 1 for child positions, as onCreateViewHolder expects.
        return parentPos.contains(position) ? 0 : 1;
    }

    /**
     * Binds a header row: its group number, the lit or dark badge, the category name and the
     * divider.
     */
    class ParentVH extends RecyclerView.ViewHolder {
        private TextView numberTV;
        private TextView nameTV;
        private View line;

        public ParentVH(View itemView) {
            super(itemView);
            numberTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "number_tv"));
            nameTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "name_tv"));
            line = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "line"));
        }

        public void setData(int pos) {
            // 找到节点在集合内的位置
            NetParent parent = mData.get(parentPos.indexOf(pos)).parentclass;
            // Numbers are 1-based, so group index 1 shows "2".
            numberTV.setText(String.valueOf(parentPos.indexOf(pos) + 1));
            if (!parent.waiting()) {
                if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingHeadTipIcon())){
                    // The configured icon is loaded from a file path.
                    numberTV.setBackground(Drawable.createFromPath(mConfig.getCheckingHeadTipIcon()));
                }else{
                    numberTV.setBackgroundResource(R.mipmap.pc_net_check_light);
                }
            } else {
                numberTV.setBackgroundResource(R.mipmap.pc_net_check_dark);
            }

            // The waiting color is used unless the group is no longer waiting.
            int checkedNumberColor = itemView.getResources().getColor(R.color.pc_color_wait);
            if (!parent.waiting()) {
                if(mConfig == null || TextUtils.isEmpty(mConfig.getCheckingHeadTipNumberColor())){
                    checkedNumberColor = itemView.getResources().getColor(R.color.pc_color_check);
                }else {
                    // Unlike the divider tint, a bad color string here is not caught and throws.
                    checkedNumberColor = Color.parseColor(mConfig.getCheckingHeadTipNumberColor());
                }
            }
            numberTV.setTextColor(checkedNumberColor);
            // Types 0–2 name the group category; any other value leaves the previous text in a
            // recycled view.
            switch (parent.parenttype) {
                case 0:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_local")));
                    break;
                case 1:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_account_system")));
                    break;
                case 2:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_game_server")));
                    break;
                default:
                    break;
            }

            if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingSuperTitleColor())){
                nameTV.setTextColor(Color.parseColor(mConfig.getCheckingSuperTitleColor()));
            }

            // Software layer type is set on the divider before making it visible.
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a child row: its check name, state icon, optional error text and divider.
     */
    class ChildVH extends RecyclerView.ViewHolder {
        private ImageView statusIV;
        private TextView errorTV;
        private TextView nameTV;
        private View line;

        public ChildVH(View itemView) {
            super(itemView);
            statusIV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "status_iv"));
            errorTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "error_tv"));
            nameTV = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "name_tv"));
            line = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "line"));
        }

        public void setData(int pos) {
            // A fresh NetSub is the fallback if no group range contains pos.
            NetSub sub = new NetSub();
            for (int i = 0; i < parentPos.size(); i++) {
                // Positions after the last header belong to the last group. With headers [0, 3],
                // position 5 gives child 5 - 3 - 1 = 1 of group 1.
                if (pos > parentPos.get(parentPos.size() - 1)) {
                    // 最后一个父节点的子节点里取
                    sub = mData.get(parentPos.size() - 1).parentclass.subclass.get(pos - parentPos.get(parentPos.size() - 1) - 1);
                    break;
                } else {
                    // Otherwise the child lies strictly between header i and header i + 1; with
                    // headers [0, 3], position 2 gives child 2 - 0 - 1 = 1 of group 0.
                    if (pos > parentPos.get(i) && pos < parentPos.get(i + 1)) {
                        sub = mData.get(i).parentclass.subclass.get(pos - parentPos.get(i) - 1);
                        break;
                    }
                }
            }
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            line.setVisibility(View.VISIBLE);
            // Subtypes 0–8 each map to a check name; other values leave the existing text.
            switch (sub.subtype) {
                case 0:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_signal")));
                    break;
                case 1:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_proxy")));
                    break;
                case 2:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_dns")));
                    break;
                case 3:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_public_net")));
                    break;
                case 4:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_account_server")));
                    break;
                case 5:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_cdn_link")));
                    break;
                case 6:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_cdn_download")));
                    break;
                case 7:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_game_gate_delay")));
                    break;
                case 8:
                    nameTV.setText(itemView.getContext().getString(ResourceHelper.getString(itemView.getContext(), "pc_nc_game_gate_check")));
                    break;
                default:
                    break;
            }

            switch (sub.opStatus) {
                case WAITING:
                    // Views are recycled, so a row that was spinning must have its animation
                    // stopped when it is bound as waiting.
                    statusIV.clearAnimation();
                    statusIV.setVisibility(View.GONE);
                    errorTV.setVisibility(View.GONE);
                    break;
                case CHECKING:
                    statusIV.setVisibility(View.VISIBLE);
                    errorTV.setVisibility(View.GONE);
                    if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingStateCheckIcon())){
                        statusIV.setImageDrawable(Drawable.createFromPath(mConfig.getCheckingStateCheckIcon()));
                    }else{
                        statusIV.setImageResource(R.mipmap.pc_net_check_wait);
                    }

                    // Full turn about the icon's center, 1.5 s per turn, repeated without end at
                    // constant speed.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1500);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    statusIV.startAnimation(rotateAnimation);
                    break;
                case FAILED:
                    // Failed, success and waiting all clear any spinner first.
                    statusIV.clearAnimation();
                    statusIV.setVisibility(View.VISIBLE);
                    errorTV.setVisibility(View.VISIBLE);
                    // The error text is shown only in the failed state; the other states hide it.
                    errorTV.setText(sub.errorMsg);
                    if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingStateWrongIcon())){
                        statusIV.setImageDrawable(Drawable.createFromPath(mConfig.getCheckingStateWrongIcon()));
                    }else{
                        statusIV.setImageResource(R.mipmap.pc_net_check_error);
                    }
                    if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingQuestionTitleColor())){
                        errorTV.setTextColor(Color.parseColor(mConfig.getCheckingQuestionTitleColor()));
                    }
                    break;
                case SUCCESS:
                    statusIV.clearAnimation();
                    statusIV.setVisibility(View.VISIBLE);
                    errorTV.setVisibility(View.GONE);
                    if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingStateDoneIcon())){
                        statusIV.setImageDrawable(Drawable.createFromPath(mConfig.getCheckingStateDoneIcon()));
                    }else{
                        statusIV.setImageResource(R.mipmap.pc_net_check_over);
                    }
                    break;
                default:
                    break;
            }

            if(mConfig != null && !TextUtils.isEmpty(mConfig.getCheckingSubTitleColor())){
                nameTV.setTextColor(Color.parseColor(mConfig.getCheckingSubTitleColor()));
            }
        }
    }
}
