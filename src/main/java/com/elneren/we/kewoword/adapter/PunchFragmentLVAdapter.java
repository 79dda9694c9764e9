/*
 * Shows a ranked list of check-in entries, each row with a name, avatar, day total, like count and
 * heart button, and keeps a ViewHolder in each recycled row's tag. Tapping a grey heart, when the
 * network is up and the entry has a username, marks the entry liked, raises its count, animates
 * the heart and refreshes the list. ToGetCommendTask then posts the like in the background and
 * toasts the server's message. A red heart only shows a toast. The list is held by reference and
 * changed in place, so the caller's list sees the new like state too.
 */
package com.elneren.we.kewoword.adapter;

import a.does.not.Exists2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.elneren.we.kewoword.R;
import com.elneren.we.kewoword.db.SharedPreferencesUtil;
import com.elneren.we.kewoword.http.OkhttpUtils;
import com.elneren.we.kewoword.model.PunchList;
import com.elneren.we.kewoword.util.AnimUtil;
import com.elneren.we.kewoword.util.Constants;
import com.elneren.we.kewoword.util.ToastUtils;
import com.elneren.we.kewoword.util.Tools;
import com.elneren.we.kewoword.util.ViewTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchFragmentLVAdapter extends BaseAdapter {
    private String TAG = "PunchFragmentLVAdapter";
    List<PunchList.PunchListBean> mPunchList;
    private Context mContext;
    private LayoutInflater minflater;
    /**
     * Target user and row of the latest like; each tap overwrites both.
     */
    private String to_user_id;
    private int toIndex;
    private ImageView imageView = null;
    public PunchFragmentLVAdapter(List<PunchList.PunchListBean> mpunchList, Context mContext) {
        this.mPunchList = mpunchList;
        this.mContext = mContext;
        minflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must not be null, and getView reads entries straight from it by position.
        return mPunchList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are read from mPunchList by position, so no item or id is exposed here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no row to reuse, storing the new holder in the view's tag; a
        // reused row gets its holder back from that tag.
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.item_punchlv, parent, false);
            holder = new ViewHolder(convertView,mContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mPunchList.size() != 0) {
            // A recycled row keeps no earlier entry's name or picture: blank and the placeholder.
            if (mPunchList.get(position).getName() != null) {
                holder.LVitemPunchName.setText((String) mPunchList.get(position).getName());
            } else {
                holder.LVitemPunchName.setText("");
            }
            if (mPunchList.get(position).getPicurl() != null){
                ViewTools.setCircleGlide(mContext,"http://img.example/" + mPunchList.get(position).getPicurl(),holder.LVitemPicimg,R.drawable.person);
            } else {
                ViewTools.setCircleGlide(mContext,(String) null,holder.LVitemPicimg,R.drawable.person);
            }
            // Only an entry with is_commend 0 gets the like listener, and any other value gives
            // the red heart and a toast listener. Both branches set a listener, so a recycled row
            // never keeps the old one.
            if (mPunchList.get(position).getIs_commend() == 0) {
                holder.LVitemPunchHeartimg.setImageResource(R.drawable.heart_g);
                holder.LVitemPunchHeartimg.setOnClickListener(view -> {
                    if (Tools.isNetworkConnected(mContext)) {
                        // A missing username blocks the like with a toast, even though the request
                        // itself sends the user id.
                        if (mPunchList.get(position).getUsername() == null) {
                            ToastUtils.showTextToast(mContext,"该用户不存在");
                        } else {
                            // The target user goes to the task as its argument, so a second like
                            // before the first is sent cannot change it. The row is left in a field.
                            to_user_id = mPunchList.get(position).getUser_id();
                            toIndex = position;
                            // The like is applied locally before the request is sent, for example
                            // "12" becomes "13", and no count yet becomes "1".
                            int num = (mPunchList.get(toIndex).getCommendNum() == null ? 0 : Integer.parseInt(mPunchList.get(toIndex).getCommendNum())) + 1;
                            mPunchList.get(toIndex).setIs_commend(1);
                            AnimUtil.startPropertyAnim(holder.LVitemPunchHeartimg,"scaleX",1.0f,0.7f,100);
                            AnimUtil.startPropertyAnim(holder.LVitemPunchHeartimg,"scaleY",1.0f,0.7f,100);
                            holder.LVitemPunchHeartimg.setImageResource(R.drawable.heart_r);
                            new Handler().postDelayed(()->{
                                AnimUtil.startPropertyAnim(holder.LVitemPunchHeartimg,"scaleX",0.7f,1.0f,200);
                                AnimUtil.startPropertyAnim(holder.LVitemPunchHeartimg,"scaleY",0.7f,1.0f,200);
                            },100);
                            mPunchList.get(toIndex).setCommendNum(String.valueOf(num));
                            // The rebind caused by notifyDataSetChanged sends this row to the
                            // red-heart branch, so a second tap only toasts.
                            notifyDataSetChanged();
                            new ToGetCommendTask().execute(new String[]{to_user_id});
                        }
                    } else {
                        ToastUtils.showTextToast(mContext,"网络连接失败");
                    }
                });
            }else {
                holder.LVitemPunchHeartimg.setImageResource(R.drawable.heart_r);
                holder.LVitemPunchHeartimg.setOnClickListener(view -> {
                    ToastUtils.showTextToast(mContext,R.string.commendLater);
                });
            }
            if (mPunchList.get(position).getCommendNum() != null) {
                holder.mtextNum.setText(mPunchList.get(position).getCommendNum());
            } else {
                holder.mtextNum.setText("");
            }
        }
        // The rank shown is the position plus 4, so the first row reads 4 and the second 5. These
        // two fields are set outside the size check but read the same position.
        holder.LVitemNoText.setText(4 + position +"");
        holder.mtexPunchDays.setText(mPunchList.get(position).getPunch_all()+"天");
        return convertView;
    }

    public class ViewHolder {
        TextView LVitemPunchName;
        TextView LVitemNoText;
        ImageView LVitemPicimg;
        ImageView LVitemPunchHeartimg;
        TextView mtextNum;
        TextView mtexPunchDays;
        public ViewHolder(View convertView,Context context) {
            mtexPunchDays = convertView.findViewById(R.id.LVitemPunchDays);
            LVitemPunchName = convertView.findViewById(R.id.LVitemPunchName);
            LVitemNoText = convertView.findViewById(R.id.LVitemNoText);
            LVitemPicimg = convertView.findViewById(R.id.LVitemPicimg);
            LVitemPunchHeartimg = convertView.findViewById(R.id.LVitemPunchHeart_img);
            mtextNum = convertView.findViewById(R.id.commendNum);
            // The heart gets a pressed-state tint from a gray-red color selector through
            // ViewTools.
            ViewTools.setPressImage(context,LVitemPunchHeartimg,R.color.selector_color_gray_red);
        }
    }
    /**
     * 点赞
     */
    private class ToGetCommendTask extends AsyncTask {
        static {
            // The static block runs when the class is first loaded, before any instance exists.
            fixHelper.fixfunc(new int[]{1487, 1488, 1489, 1490});
            if (Build.VERSION.SDK_INT <= 0) {
                Exists2.class.toString();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The untyped AsyncTask entry point forwards to the String overload; the cast holds
            // because execute is only called here with a String array.
            return doInBackground((String[]) params);
        }

        protected String doInBackground(String... params) {
            // An empty result stands for failure, since any exception is caught and this empty
            // string is returned.
            String strResult = "";
            Map<String, String> stringMap = new ArrayMap<>();
            try {
                // The form carries the salt, version 2, the saved user and company ids, and the
                // target user id from the first argument.
                stringMap.put("salt", Constants.BASE_SALT);
                stringMap.put("version", String.valueOf(2));
                stringMap.put("user_id", String.valueOf(SharedPreferencesUtil.getSaveUserId(mContext)));
                stringMap.put("to_user_id", params[0]);
                stringMap.put("company_id", String.valueOf(SharedPreferencesUtil.getSaveCompanyId(mContext)));
                // The call runs on the task's background thread, and its string result is handed
                // to onPostExecute.
                strResult = OkhttpUtils.asyncPostString("http://words.example/Api/User/commend", stringMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Forwards to the String overload, matching the String that doInBackground returns.
            onPostExecute((String) o);
        }

        protected void onPostExecute(String s) {
            // An empty result shows nothing. Otherwise the reply's message field is toasted, and a
            // body that is not JSON or lacks that field is only logged. The local like stays
            // applied in every case.
            if (!TextUtils.isEmpty(s)) {
                try {
                    ToastUtils.showTextToast(mContext, new JSONObject(s).getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
