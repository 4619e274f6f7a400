/*
 * Declares Retrofit suspend endpoints of two kinds. The multipart image-processing calls return
 * UploadResult. The JSON calls for config, protocol, SMS verification, phone and tourist login,
 * and feedback come wrapped in ApiResponse. Paths are relative and resolve against the base URL
 * chosen when createService builds this interface. In sendAuthSms and phoneLogin, the QueryMap
 * entries go out alongside the explicit query parameters. registerTourist sends the device id as
 * the reqimei header.
 */
package app.api.service

import com.core.response.ApiResponse
import com.welratia.aziskk.ChannelConfig
import com.welratia.aziskk.ChannelInfo
import com.welratia.aziskk.ConfigResponse
import com.welratia.aziskk.FeedbackRequest
import com.welratia.aziskk.LoginData
import com.welratia.aziskk.UploadResult
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * API 接口定义
 */
interface ApiService {

    // region image processing
    @Multipart
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun selfieAnime(@PartMap params: Map<String, @JvmSuppressWildcards Any>): UploadResult

    /**
     * Like selfieAnime, this sends each map entry as a multipart part named by its key.
     */
    @Multipart
    @POST("rest/2.0/image-process/v1/image_quality_enhance")
    suspend fun enhanceImageQuality(@PartMap params: Map<String, @JvmSuppressWildcards Any>): UploadResult

    /**
     * Uses the same multipart contract as the other image calls; only the endpoint path differs.
     */
    @Multipart
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun dehaze(@PartMap params: Map<String, @JvmSuppressWildcards Any>): UploadResult

    /**
     * The path is spelled colourize, while callers use the Kotlin name colorize.
     */
    @Multipart
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun colorize(@PartMap params: Map<String, @JvmSuppressWildcards Any>): UploadResult

    /**
     * A non-2xx status is thrown as an exception from the suspend call rather than returned as an
     * UploadResult.
     */
    @Multipart
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun styleTransfer(@PartMap params: Map<String, @JvmSuppressWildcards Any>): UploadResult
    // endregion

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun listConfigInfo(@Body body: ChannelConfig): ApiResponse<ConfigResponse>

    // 获取协议配置
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getProtocolConfig(): ApiResponse<List<ChannelInfo>>

    // 发送登录验证码
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>, @Query("phoneNumber") phone: String, @Query("from") from: String
    ): ApiResponse<Any?>

    // 手机账号登录
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun phoneLogin(
        @Query("phoneNumber") phone: String, @Query("code") code: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): ApiResponse<LoginData>

    // 请求游客登录
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerTourist(
        @Body params: Map<String, @JvmSuppressWildcards Any?>, @Header("reqimei") deviceID: String
    ): ApiResponse<LoginData>

    // 添加反馈记录
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body request: FeedbackRequest): ApiResponse<String?>
}
