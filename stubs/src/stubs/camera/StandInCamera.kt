/*
 * Stand-in for the camera device: the phone's camera hardware behind CameraX's Camera2 driver,
 * which can't be opened on the JVM. install() configures CameraX (ProcessCameraProvider) with a
 * plain front and back camera, so the app's own CameraX code runs its course: binding succeeds,
 * the preview gets no frames, and each still capture yields a real JPEG, drawn from a fixed
 * pattern, through CameraX's own ImageCapture pipeline (which writes the app's file).
 * The start command and the tests call install() before a camera screen opens.
 */
package stubs.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.CameraConfig
import androidx.camera.core.impl.CameraConfigs
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.ImmutableZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

object StandInCamera {
    /** What the stand-in sensor delivers (landscape, as phone sensors do). */
    private val SIZES = listOf(Size(640, 480), Size(480, 360))

    private var cameras: Collection<StandInCameraInternal> = emptyList()

    /** The lens whose camera has use cases bound (what the device has open), or null. */
    @JvmStatic
    val openLens: Int?
        get() = cameras.firstOrNull { it.attached.isNotEmpty() }?.lensFacing

    /** Readers CameraX created for still captures, by the surface the capture requests name. */
    private val readers = ConcurrentHashMap<Surface, StandInImageReader>()

    /** Points CameraX at the stand-in cameras; any earlier CameraX instance is shut down first. */
    @JvmStatic
    fun install() {
        ProcessCameraProvider.shutdown().get()
        ProcessCameraProvider.configureInstance(
            CameraXConfig.Builder()
                .setCameraFactoryProvider { _, _, _, _, _, _ -> StandInCameraFactory() }
                .setDeviceSurfaceManagerProvider { _, _, _ -> StandInSurfaceManager() }
                .setUseCaseConfigFactoryProvider { StandInUseCaseConfigFactory() }
                .build()
        )
    }

    /** One JPEG frame from the fixed pattern: colour bands, a diagonal and the lens name. */
    private fun drawFrame(size: Size, lensFacing: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        val paint = Paint()
        colors.forEachIndexed { i, color ->
            paint.color = color
            canvas.drawRect(0f, size.height * i / 4f, size.width.toFloat(), size.height * (i + 1) / 4f, paint)
        }
        paint.color = Color.WHITE
        paint.strokeWidth = 8f
        canvas.drawLine(0f, 0f, size.width.toFloat(), size.height.toFloat(), paint)
        paint.textSize = size.height / 8f
        canvas.drawText(if (lensFacing == CameraSelector.LENS_FACING_FRONT) "FRONT" else "BACK", 20f, size.height / 2f, paint)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        bitmap.recycle()
        return out.toByteArray()
    }

    private class StandInCameraFactory : CameraFactory {
        private val cameras = mapOf(
            "0" to StandInCameraInternal("0", CameraSelector.LENS_FACING_BACK),
            "1" to StandInCameraInternal("1", CameraSelector.LENS_FACING_FRONT)
        )
        private val coordinator = StandInCameraCoordinator()

        init {
            StandInCamera.cameras = cameras.values
        }

        override fun getCamera(cameraId: String): CameraInternal = cameras.getValue(cameraId)
        override fun getAvailableCameraIds(): Set<String> = cameras.keys
        override fun getCameraCoordinator(): CameraCoordinator = coordinator
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource(): Observable<List<androidx.camera.core.CameraIdentifier>> =
            ConstantObservable.withValue(cameras.keys.map { androidx.camera.core.CameraIdentifier.create(it) })
        override fun onCameraIdsUpdated(cameraIds: List<String>) {}
    }

    private class StandInCameraCoordinator : CameraCoordinator {
        private var mode = CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED
        override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
        override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
        override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) {}
        override fun getPairedConcurrentCameraId(cameraId: String): String? = null
        override fun getCameraOperatingMode(): Int = mode
        override fun setCameraOperatingMode(cameraOperatingMode: Int) { mode = cameraOperatingMode }
        override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    private class StandInSurfaceManager : CameraDeviceSurfaceManager {
        override fun transformSurfaceConfig(
            cameraMode: Int, cameraId: String, imageFormat: Int, size: Size, streamUseCase: StreamUseCase
        ): SurfaceConfig = SurfaceConfig.create(
            SurfaceConfig.getConfigType(imageFormat), SurfaceConfig.ConfigSize.PREVIEW
        )

        override fun getSuggestedStreamSpecs(
            cameraMode: Int,
            cameraId: String,
            existingSurfaces: List<AttachedSurfaceInfo>,
            newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
            isPreviewStabilizationOn: Boolean,
            hasVideoCapture: Boolean,
            isFeatureComboInvocation: Boolean,
            findMaxSupportedFrameRate: Boolean
        ): SurfaceStreamSpecQueryResult = SurfaceStreamSpecQueryResult(
            newUseCaseConfigsSupportedSizeMap.mapValues { (_, sizes) ->
                StreamSpec.builder(sizes.firstOrNull() ?: SIZES[0]).build()
            },
            existingSurfaces.associateWith { StreamSpec.builder(it.size).build() },
            30
        )

        override fun onCamerasUpdated(cameraIds: List<String>) {}
    }

    /** Defaults of every use case: option unpackers, and readers of the stand-in for captures. */
    private class StandInUseCaseConfigFactory : UseCaseConfigFactory {
        override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
            val bundle = MutableOptionsBundle.create()
            bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig())
            bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.defaultEmptyCaptureConfig())
            bundle.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
            bundle.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, CaptureConfig.OptionUnpacker { _, _ -> })
            val readerProvider = ImageReaderProxyProvider { width, height, format, maxImages, _ ->
                StandInImageReader(width, height, format, maxImages).also { readers[it.surface] = it }
            }
            when (captureType) {
                UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE ->
                    bundle.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, readerProvider)
                UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS ->
                    bundle.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, readerProvider)
                else -> {}
            }
            return OptionsBundle.from(bundle)
        }
    }

    private class StandInCameraInternal(id: String, val lensFacing: Int) : CameraInternal {
        val attached = mutableSetOf<UseCase>()
        private val info = StandInCameraInfo(id, lensFacing)
        private val control = StandInCameraControl(lensFacing)
        private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
        private var extendedConfig: CameraConfig = CameraConfigs.defaultConfig()

        /**
         * Opening and closing switch straight to OPEN or CLOSED, with no OPENING or CLOSING step
         * and no error, unlike a Camera2 device, which opens asynchronously and can fail.
         */
        override fun open() = state.postValue(CameraInternal.State.OPEN)
        override fun close() = state.postValue(CameraInternal.State.CLOSED)
        override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun getCameraState(): Observable<CameraInternal.State> = state
        /**
         * Use cases start their session at once, with no capture session configured, so a preview
         * surface never receives frames, unlike a real camera.
         */
        override fun attachUseCases(useCases: Collection<UseCase>) = useCases.forEach {
            attached.add(it)
            it.onCameraControlReady()
            it.onSessionStart()
        }
        override fun detachUseCases(useCases: Collection<UseCase>) = useCases.forEach {
            attached.remove(it)
            it.onSessionStop()
        }
        override fun getCameraControlInternal(): CameraControlInternal = control
        override fun getCameraInfoInternal(): CameraInfoInternal = info
        override fun getExtendedConfig(): CameraConfig = extendedConfig
        override fun setExtendedConfig(cameraConfig: CameraConfig?) {
            extendedConfig = cameraConfig ?: CameraConfigs.defaultConfig()
        }
        override fun onUseCaseActive(useCase: UseCase) {}
        override fun onUseCaseInactive(useCase: UseCase) {}
        override fun onUseCaseUpdated(useCase: UseCase) {}
        override fun onUseCaseReset(useCase: UseCase) {}
    }

    private class StandInCameraInfo(private val id: String, private val lensFacing: Int) : CameraInfoInternal {
        override fun getCameraId() = id
        override fun getLensFacing() = lensFacing
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun hasFlashUnit() = true
        /**
         * The torch state is a new LiveData on each call and always OFF; enableTorch below does
         * nothing, whereas CameraX on a real device turns the torch on and updates this state.
         */
        override fun getTorchState(): LiveData<Int> = MutableLiveData(TorchState.OFF)
        /**
         * Zoom stays at ratio 1 whatever setZoomRatio or setLinearZoom ask, unlike CameraX on a
         * real device, which changes the zoom and publishes the new state.
         */
        override fun getZoomState(): LiveData<ZoomState> = MutableLiveData(ImmutableZoomState.create(1f, 1f, 1f, 0f))
        override fun getExposureState(): ExposureState = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange(): Range<Int> = Range(0, 0)
            override fun getExposureCompensationStep(): android.util.Rational = android.util.Rational.ZERO
            override fun isExposureCompensationSupported() = false
        }
        /**
         * This state is always OPEN, whatever open() and close() have posted, whereas CameraX
         * reports the camera's actual state here.
         */
        override fun getCameraState(): LiveData<CameraState> = MutableLiveData(CameraState.create(CameraState.Type.OPEN))
        override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats(): Set<Int> = setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int): List<Size> = SIZES
        override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
        override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
        override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
        override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
        override fun getSensorRect() = Rect(0, 0, SIZES[0].width, SIZES[0].height)
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
    }

    /** Each still capture request draws a frame into the reader of the request's surface. */
    private class StandInCameraControl(private val lensFacing: Int) : CameraControlInternal {
        private var flashMode = 0
        private var zslDisabled = false
        private var interopConfig: Config = OptionsBundle.emptyBundle()

        override fun getFlashMode() = flashMode
        override fun setFlashMode(flashMode: Int) { this.flashMode = flashMode }
        override fun addZslConfig(sessionConfigBuilder: SessionConfig.Builder) {}
        override fun clearZslConfig() {}
        override fun setZslDisabledByUserCaseConfig(disabled: Boolean) { zslDisabled = disabled }
        override fun isZslDisabledByByUserCaseConfig() = zslDisabled
        override fun submitStillCaptureRequests(
            captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int
        ): ListenableFuture<List<Void?>> {
            for (config in captureConfigs) {
                config.cameraCaptureCallbacks.forEach { it.onCaptureStarted(config.id) }
                for (surface in config.surfaces) {
                    val reader = readers[surface.surface.get()] ?: continue
                    reader.deliver(drawFrame(Size(reader.width, reader.height), lensFacing))
                }
                config.cameraCaptureCallbacks.forEach {
                    it.onCaptureCompleted(config.id, CameraCaptureResult.EmptyCameraCaptureResult.create())
                }
            }
            // The future is already complete when returned, unlike Camera2, where it completes
            // once the hardware has captured.
            return Futures.immediateFuture(captureConfigs.map { null })
        }
        override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
        override fun addInteropConfig(config: Config) { interopConfig = config }
        override fun clearInteropConfig() { interopConfig = OptionsBundle.emptyBundle() }
        override fun getInteropConfig() = interopConfig
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> = Futures.immediateFuture(null)
        /**
         * Focus and metering never run; every action gets an empty result at once.
         */
        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.emptyInstance())
        override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(0)
    }

    /** An image reader whose images are the JPEG frames the stand-in control delivers. */
    private class StandInImageReader(
        private val width: Int, private val height: Int, private val format: Int, private val maxImages: Int
    ) : ImageReaderProxy {
        private val surface = Surface(SurfaceTexture(false))
        private val images = ArrayDeque<ImageProxy>()
        private var listener: ImageReaderProxy.OnImageAvailableListener? = null
        private var executor: Executor? = null

        fun deliver(jpeg: ByteArray) {
            synchronized(images) { images.addLast(JpegImage(width, height, jpeg)) }
            val l = listener ?: return
            executor?.execute { l.onImageAvailable(this) }
        }

        /**
         * Older queued images are dropped without being closed, whereas Android's ImageReader
         * closes the images it skips.
         */
        override fun acquireLatestImage(): ImageProxy? = synchronized(images) {
            val last = images.removeLastOrNull()
            images.clear()
            last
        }
        override fun acquireNextImage(): ImageProxy? = synchronized(images) { images.removeFirstOrNull() }
        override fun close() { readers.remove(surface); surface.release() }
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getImageFormat() = format
        override fun getMaxImages() = maxImages
        override fun getSurface(): Surface = surface
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
            this.listener = listener
            this.executor = executor
        }
        override fun clearOnImageAvailableListener() { listener = null; executor = null }
    }

    private class JpegImage(private val width: Int, private val height: Int, jpeg: ByteArray) : ImageProxy {
        private val jpegBuffer = ByteBuffer.wrap(jpeg)
        private var cropRect = Rect(0, 0, width, height)
        private val info: ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), System.nanoTime(), 0, Matrix(), 0)
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = jpegBuffer
        }

        override fun close() {}
        override fun getCropRect() = cropRect
        override fun setCropRect(rect: Rect?) { cropRect = rect ?: Rect(0, 0, width, height) }
        override fun getFormat() = ImageFormat.JPEG
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)
        override fun getImageInfo() = info
        /**
         * No android.media.Image backs these frames, so callers that unwrap the platform image get
         * null, unlike images from a real reader.
         */
        override fun getImage(): android.media.Image? = null
    }
}
