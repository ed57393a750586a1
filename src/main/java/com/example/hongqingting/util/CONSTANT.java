/*
 * Holds shared constants for the app: command codes in the 3000 range, message codes in the 2000
 * range, timing intervals, size limits, storage paths and date patterns. Path fields are built
 * from Environment.getExternalStorageDirectory() once, when the class is first loaded, so later
 * changes to the storage location are not reflected. Several path and format fields are public but
 * not final, so any code can reassign them at runtime.
 */
package com.example.hongqingting.util;

import android.os.Environment;

/**
 * Title: 常量及共通参数
 * <p>
 * Description: 存放常量
 * <p>
 * 
 */
public class CONSTANT {

	/** 班牌服务端IP */
	public static final String TIME_SERVER = "10.1.2.145";


	/** 闹钟最大循环周期 */
	public static final int ATT_REC_ALARM_NUMBER = 100000;
	/** base客户端与服务端心跳包命令 */
	public static final int CMD_UPDATE = 3003;
	/** base客户端与服务端关闭亮屏命令 */
	public static final int CMD_BRIGHTNESS_OFF = 3004;
	/** base客户端与服务端打开亮屏命令 */
	public static final int CMD_BRIGHTNESS_ON = 3005;
	/** base客户端与服务端关闭电源命令 */
	public static final int CMD_POWEROFF = 3006;
	/** base客户端与服务端截屏命令 */
	public static final int CMD_SCREENCAP = 3007;
	/**
	 * Sits outside the sequential 3003-3007 command block, so a new command should not be numbered
	 * into this slot.
	 */
	public static final int CMD_BRIGHTNESS_PARAM = 3500;
	/** 剩余存储空间告警阈值 */
	public static final long DISK_ALARM_SPACE = 500;
	/** 卡类型：M1卡 */
	public static final String CARD_TYPE_M1 = "M1";
	/** 卡类型：CPU卡 */
	public static final String CARD_TYPE_CPU = "CPU";
	/** 电源开关命令下发快时间误差 */
	public static final int MIN_PERMIT_TIMEAJUST = 3000;

	/** 成功 */
	public static final int SUCCESS = 1;
	/** 失败 */
	public static final int FAILED = 2;
	/** 消息机制处理读卡操作 */
	public static final int MSG_READ_CARD = 2001;
	/** 消息机制处理接口服务器成功响应 */
	public static final int MSG_SERVRSP_SUCCESS = 2002;
	/** 消息机制处理与http服务器通信异常 */
	public static final int MSG_NETTRANS_EXCEPTION = 2003;
	/** 摄像头恢复 */
	public static final int MSG_CAMERA_RECOVERY = 2004;
	/** 存储满告警 */
	public static final int MSG_DISK_FULL = 2005;
	/** 检索服务器数据响应 */
	public static final int MSG_SEARCH_RESP = 2006;
	/** 下载头像照片 */
	public static final int MSG_WRITE_PHOTO = 2007;
	/** 更新参数 */
	public static final int MSG_UPDATE_PARAM = 2008;
	/** 更新程序 */
	public static final int MSG_UPDATE_APK = 2009;
	/** 开启亮屏 */
	public static final int MSG_BRIGHTNESS_ON = 2010;
	/** 关闭亮屏 */
	public static final int MSG_BRIGHTNESS_OFF = 2011;
	/** 存储未满告警 */
	public static final int MSG_DISK_NOTFULL = 2012;
	/** 管理员模式控制 */
	public static final int MSG_SHOW_ADMINOPTION = 2013;
	/** 初始化摄像预览窗口 */
	public static final int MSG_INIT_CAMERAVIEW = 2014;
	/** 设置亮屏 */
	public static final int MSG_BRIGHTNESS_SET = 2015;
	/** 辅助亮屏 */
	public static final int MSG_BGH_SET = 2016;
	/** 辅助亮灯 */
	public static final int MSG_LIGHT_ON = 2017;
	/** 辅助灭灯 */
	public static final int MSG_LIGHT_OFF = 2018;
	/** 更新服务器状态 */
	public static final int MSG_UPDATE_NETSTATUS = 2019;

	/** 每隔60秒同步系统时间 */
	public static final int TIMESYNCINT = 1*60*1000;

	/** 闹钟、关机定时间隔 */
	public static final int POWEROFFDELAY = 60;

	/**
	 * Upper bound of 16 for a user number's length.
	 */
	public static final int MAX_USERNO_LENGTH = 16;   

	/** 上传打包图片的数量 */
	public static final int PICCOUNT4ZIP = 20;

	/** 应用程序包名 */
	public static  String UDTMAIN = "HongQingTing.apk";

	/** 升级程序保存路劲 */
	public static  String UDTPATH = Environment.getExternalStorageDirectory().getPath() + "/attconf/";

	/** APP配置文件路径*/
	public static String CONFPATH = Environment.getExternalStorageDirectory().getPath() + "/attconf/" + "conf.properties";
	/** 照片暂存路径*/
	public static String IMAGPATH = Environment.getExternalStorageDirectory().getPath() + "/HongQingTing" +"/photo";
	/**
	 * Resolves to "<external storage>/HongQingTing/reload/ini.txt", inside the same app folder as
	 * IMAGPATH.
	 */
	public static String AppReload = Environment.getExternalStorageDirectory().getPath() + "/HongQingTing" +"/reload"+"/ini.txt";
	/** 照片打包上传路径*/
	public static String UPLDPATH = Environment.getExternalStorageDirectory().getPath() + "/attupload";

	/** 截屏保存路劲 */
	public static  String SNAPSHOTPATH = Environment.getExternalStorageDirectory().getPath();

	/**
	 * A second conf.properties at the root of external storage, separate from CONFPATH under
	 * /attconf/.
	 */
	public static String BAKCONF = Environment.getExternalStorageDirectory().getPath() +"/" + "conf.properties";

	/**
	 * Non-final long, so callers read whatever value is current, not a compile-time constant.
	 */
	public static long MIN_DATE = 1375286400;
	/** 默认时间格式 */
	public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Pairs with DEFAULT_DATE_FORMAT for the date and time parts. SYSTEM_DATE_FORMAT below joins
	 * the two with a dot in a single compact string.
	 */
	public static String DEFAULT_TIME_FORMAT = "HH:mm:ss";
	/** 修改系统时间时间格式 */
	public static String SYSTEM_DATE_FORMAT = "yyyyMMdd.HHmmss";

}
