/*
 * Fills a RecyclerView with one row per RunDataItem, showing start time, distance, duration and a
 * coloured upload status. Row taps are forwarded with that run's begin and end times to the
 * listener given to setOnItemClickListener, so it must be set before rows can be tapped. Static
 * helpers turn second-based timestamps into dates and second counts into hh:mm:ss.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.hongqingting.R;
import com.example.hongqingting.bean.RunDataItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimpAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private Context mcontext;
    private List<RunDataItem> mdataItems;
    private LayoutInflater layoutInflater;
    public SimpAdapter(Context context, List<RunDataItem> dataItems){
        mcontext=context;
        mdataItems=dataItems;
        layoutInflater=LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return mdataItems.size();
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {
        // begintime holds a Unix timestamp in seconds, as stampToDate expects.
        String date= stampToDate(mdataItems.get(position).getBegintime());


        //计算消耗总时间
        String Total_Time=mdataItems.get(position).getTime().toString();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endtime= mdataItems.get(position).getEndtime();
                String begintime= mdataItems.get(position).getBegintime();
                mOnItemClickListener.onClick(begintime,endtime);
            }
        });
        // The last two characters of the time text are dropped before parsing, so a value like
        // 125.0 becomes 125 and shows as 00:02:05.
        String total=HourMinSec(Total_Time.substring(0,Total_Time.length()-2));
        //状态转换
        String status=mdataItems.get(position).getStatus();
        // A status other than 0, 1 or 2 keeps its raw text, and color stays 0, which Android
        // treats as fully transparent.
        int color=0;
        holder.time.setText(date);
        holder.distance.setText(mdataItems.get(position).getDistance());
        holder.total_time.setText(total);
        if (status.equals("0")){
            status="未上传";
            color= Color.RED;
        }else if (status.equals("1")){
            status="已上传";
            color=Color.GREEN;
        }else if (status.equals("2")){
            status="未达标";
            color=Color.GRAY;
        }
        holder.status.setText(status);
        holder.status.setTextColor(color);
    }
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick( String begintime,String endtime);
    }


    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(R.layout.runlist,parent,false);
        MyViewHolder myViewHolder=new MyViewHolder(view);

        // This empty listener is replaced on every bind, because onBindViewHolder sets its own
        // listener on the same itemView.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //点击事件
            }
        });
        return myViewHolder;
    }
    /*
       * 将时间戳转换为时间
       */
    public static String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //　时间戳单位为秒
        long lt = new Long(s);
        Date date = new Date(lt*1000);
        res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * For 3725 seconds: 3725/3600 gives 1 hour, 125/60 gives 2 minutes and 125%60 gives 5 seconds,
     * written 01:02:05. Hours are not capped, so 100 hours show as 100.
     */
    public static String HourMinSec(String seconds){
        int sec=Integer.parseInt(seconds);
        StringBuffer sb = new StringBuffer();
        //时
        int temp = sec / 3600;
        sb.append(temp<10?"0"+temp+":":temp+":");
        //分
        temp = sec%3600 / 60;
        sb.append(temp<10?"0"+temp+":":temp+":");
        //秒
        temp = sec%3600 % 60;
        sb.append(temp<10?"0"+temp:""+temp);
        return sb.toString();
    }
    /**
     * Uses the same code-to-label mapping as onBindViewHolder and returns any other code
     * unchanged.
     */
    private  String Status(String status){
        if (status.equals("0")){
            status="未上传";
        }else if (status.equals("1")){

            status="已上传";
        }else if (status.equals("2")){

            status="未达标";
        }
        return  status;
    }
}
