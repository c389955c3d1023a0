/*
 * Holds one comment for display as a Parcelable, with a flag that marks it as a reply. newComments
 * flattens a nested CommentItem tree into one list in depth-first order, each parent directly
 * followed by all its replies, with every reply flagged as a child. Entities come from raw values,
 * from a CommentItem or from a Parcel.
 */
package com.gartevo.services.content.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.item.user.UserItem;

import java.util.ArrayList;
import java.util.List;

public class CommentEntity implements Parcelable {

    /**
     * PARENT and CHILD are int codes for the two kinds, while the entity stores its own kind as
     * the boolean mChild.
     */
    public final static int PARENT = 0;
    public final static int CHILD = 1;

    private static final String TAG = "Test";
    public final static Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            return new CommentEntity(source);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
    private String mId;
    private String mUserId;
    private String mUserName;
    private String mUserPicUrl;
    private String mCommentText;
    private String mArticleId;
    private long mUpdateTimestamp;
    private boolean mChild;

    /**
     * No user id is passed, so mUserId stays null and is parcelled as null.
     */
    public CommentEntity(String id, String username, String commentText, String userPicUrl, String article_id, long timestamp, boolean isChild) {
        mId = id;
        mUpdateTimestamp = timestamp;
        mUserName = username;
        mCommentText = commentText;
        mUserPicUrl = userPicUrl;
        mArticleId = article_id;
        mChild = isChild;
    }


    /**
     * The author is the first entry of the related user collection, so it must hold at least one
     * user or get(0) throws IndexOutOfBoundsException.
     */
    public CommentEntity(CommentItem commentItem, boolean isChild) {
        mId = commentItem.getId();
        List<UserItem> userList = new ArrayList<>(commentItem.getRel().getUser().values());
        UserItem userItem = userList.get(0);
        // String.valueOf accepts whatever type getId returns and yields its text form.
        mUserId = String.valueOf(userItem.getId());
        mUserName = userItem.getUsername();
        mUserPicUrl = userItem.getAvatarUrl();
        mCommentText = commentItem.getText();
        mArticleId = commentItem.getArticleId();
        mUpdateTimestamp = commentItem.getTimestamp();
        mChild = isChild;
    }

    public String getId() {
        return mId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserPic(String userPic) {
        mUserPicUrl = userPic;
    }

    public String getUserPic() {
        return mUserPicUrl;
    }

    public String getComment() {
        return mCommentText;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public long getUpdateTimestamp() {
        return mUpdateTimestamp;
    }

    public boolean isChild() {
        return mChild;
    }

    public void setType(boolean isChild) {
        mChild = isChild;
    }

    /**
     * The six strings, the timestamp and the child flag travel through a Parcel, and the read
     * order must match writeToParcel.
     */
    public CommentEntity(Parcel in) {
        mId = in.readString();
        mUserId = in.readString();
        mUserName = in.readString();
        mCommentText = in.readString();
        mUserPicUrl = in.readString();
        mArticleId = in.readString();
        mUpdateTimestamp = in.readLong();
        // Any nonzero byte reads as true, although writeToParcel only writes 1 or 0.
        mChild = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mUserId);
        dest.writeString(mUserName);
        dest.writeString(mCommentText);
        dest.writeString(mUserPicUrl);
        dest.writeString(mArticleId);
        dest.writeLong(mUpdateTimestamp);
        dest.writeByte((byte) (mChild ? 1 : 0));
    }

    /**
     * Recursion goes as deep as the reply nesting. Example: parent A with replies B and C, where B
     * has reply D, gives A, B, D, C; A keeps the caller's isChild, and B, C and D are flagged as
     * children.
     */
    public static ArrayList<CommentEntity> newComments(CommentItem[] values, boolean isChild) {
        // Capacity counts only the top-level items; the list grows as replies are added.
        ArrayList<CommentEntity> result = new ArrayList<>(values.length);
        for (CommentItem value : values) {
            CommentEntity newComment = new CommentEntity(value, isChild);
            ArrayList<CommentEntity> replies = null;
            // getChildren must not return null; an empty array means the comment has no replies.
            if (value.getChildren().length != 0) {
                replies = newComments(value.getChildren(), true);
            }
            result.add(newComment);
            if (replies != null) result.addAll(replies);
        }
        return result;

    }

    @Override
    public String toString() {
        return "CommentEntity{" +
                "mId='" + mId + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mUserPicUrl='" + mUserPicUrl + '\'' +
                ", mCommentText='" + mCommentText + '\'' +
                ", mArticleId='" + mArticleId + '\'' +
                ", mUpdateTimestamp=" + mUpdateTimestamp +
                ", mChild=" + mChild +
                '}';
    }
}
