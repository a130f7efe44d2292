package app.network.response;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;
import app.net.api.BaseJsonResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应类
 *
 * 该类继承自BaseJsonResponse，封装JSON响应内容，提供便捷的数据访问方法
 */
public class ConfigResponse extends BaseJsonResponse {
    /**
     * 根JSON对象 - 存储解析后的完整响应数据
     */
    public JSONObject rootJson;
    
    /**
     * 数据数组 - 包含主要的响应数据
     */
    public JSONArray dataArray;
    
    /**
     * 数据对象 - 包含结构化的响应数据
     */
    public JSONObject dataObject;

    /**
     * 构造函数
     * 
     * @param respString JSON格式的响应字符串
     * @throws JSONException JSON解析异常
     */
    public ConfigResponse(String respString) throws JSONException {
        super(respString);
    }

    /**
     * 解析响应JSON数据
     * 静态解析方法，便于外部调用
     * 
     * @param respString JSON格式的响应字符串
     * @return 解析后的ConfigResponse对象
     * @throws JSONException JSON解析异常
     */
    public static ConfigResponse parse(String respString) throws JSONException {
        return new ConfigResponse(respString);
    }

    /**
     * 解析响应数据的具体实现
     * 
     * 该方法负责提取响应中的数据字段：
     * 1. 保存根JSON对象以备后用
     * 2. 读取一个字符串字段（结果未使用）
     * 3. 提取数据数组和数据对象
     * 4. 读取一个数组字段（结果未使用）
     * 
     * @param rootJson 根JSON对象
     */
    @Override
    public void parseData(JSONObject rootJson) {
        try {
            // 保存根JSON对象引用
            this.rootJson = rootJson;
            // 读取字符串字段，结果未使用
            rootJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 51));

            // 提取数据数组字段
            dataArray = this.rootJson.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 194));
            
            // 提取数据对象字段
            dataObject = this.rootJson.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 198));

            // 读取数组字段，结果未使用
            rootJson.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 38));
        } catch (Exception e) {
            // 捕获并记录解析错误
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 189), HexDecryptUtils.decrypt(new byte[]{}, 29), e);
        }
    }

    /**
     * 获取数据对象
     * 
     * @return 数据JSON对象，可能为null
     */
    public JSONObject getDataObject() {
        return dataObject;
    }

    /**
     * 检查响应是否包含有效数据
     * 验证数据数组是否存在且包含元素
     * 
     * @return true表示包含有效数据，false表示无数据或数据为空
     */
    @Override
    public boolean hasData() {
        return dataArray != null && dataArray.length() > 0;
    }

    /**
     * 获取数据数组
     * 
     * 只有在请求成功且包含数据时才返回数组
     * 
     * @return 数据数组，如果请求失败或无数据则返回null
     */
    public JSONArray getDataArray() {
        // 检查请求成功状态和数据存在性
        if (isSuccess() && hasData()) {
            return dataArray;
        }
        return null;
    }
}
