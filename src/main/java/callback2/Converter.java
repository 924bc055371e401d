package callback2;

import app.command.ProtocolRequest;

import app.response.BaseResponse2;

/**
 * 回调包装类
 * @param <T> 回调带的数据
 */
public interface Converter<T> {
    /**
     * 回调解析数据
     * @param response 收到的数据
     * @return 返回泛型对象
     */
    T convert(BaseResponse2 response);

    /**
     * 回调线程中消费数据
     * @param request 请求参数
     * @param response 回调数据
     */
    void consume(ProtocolRequest request,BaseResponse2 response);
}
