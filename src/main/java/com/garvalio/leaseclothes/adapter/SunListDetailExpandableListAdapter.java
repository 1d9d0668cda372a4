/*
 * Feeds an expandable list in which each group is a CommentInfo showing avatar, nickname, text and
 * time. Each child is one Comments reply from that group's comment list, showing nickname and
 * text. Every group and child view is inflated fresh on each call and convertView is ignored, so
 * no view state carries over between positions. Ids are plain positions, and hasStableIds is
 * false.
 */
package com.garvalio.leaseclothes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.tool.CommonTool;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.bean.CommentInfo;
import com.garvalio.leaseclothes.bean.Comments;

import java.util.List;

public class SunListDetailExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<CommentInfo> comminfoGroupList;

    public SunListDetailExpandableListAdapter(Context context,
                                              List<CommentInfo> comminfoGroupList) {
        super();
        this.context = context;

        this.comminfoGroupList = comminfoGroupList;
    }

    @Override
    public int getGroupCount() {
        return comminfoGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null comment list counts as zero children, so that group has nothing to expand.
        return comminfoGroupList.get(groupPosition).getCommentList() != null ? comminfoGroupList
                .get(groupPosition).getCommentList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed group index, not the CommentInfo. Callers that need the data must
        // index comminfoGroupList themselves.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Also returns the group index, not the child's position or its Comments object.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0.
        // Because hasStableIds returns false, these ids are not declared stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_suncomment, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_username);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        CircleImageView img_head = (CircleImageView) view.findViewById(R.id.img_head);
        tv_name.setText(comminfoGroupList.get(groupPosition).getPublishUser().getNickName());
        tv_comment.setText(comminfoGroupList.get(groupPosition).getContent());
        tv_time.setText(comminfoGroupList.get(groupPosition).getCreateTime());
        // The tag is updated only when the URL differs. The avatar is loaded on every call with
        // default_head_icon options.
        if (!comminfoGroupList.get(groupPosition).getPublishUser().getHeadImgUrl().equals(img_head.getTag())) {
            img_head.setTag(comminfoGroupList.get(groupPosition).getPublishUser().getHeadImgUrl());
        }
        ImageLoader.getInstance().displayImage(comminfoGroupList.get(groupPosition).getPublishUser().getHeadImgUrl(), img_head, CommonTool.getOptions(R.drawable.default_head_icon));

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_child_suncomment, null);
        TextView tv_child_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_child_content = (TextView) view.findViewById(R.id.tv_content);
        List<Comments> commentsList = comminfoGroupList.get(groupPosition).getCommentList();
        // This matches getChildrenCount, which reports zero children for a null list. When the
        // list is present, childPosition is expected to fall within it.
        if (commentsList != null) {
            Comments comments = commentsList.get(childPosition);
            tv_child_name.setText(comments.getUser().getNickName());
            tv_child_content.setText(comments.getContent());
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts selection and clicks.
        return true;
    }
}
