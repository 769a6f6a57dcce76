/*
 * Renders the camera picture with OpenGL ES 2.0 on the GLSurfaceView's thread, and leaves the
 * camera itself to a subclass through openCamera, startPreview and closeCamera. onResume opens the
 * camera before the view resumes, so the size and orientation are already set when
 * onSurfaceCreated makes the SurfaceTexture for startPreview and when onSurfaceChanged builds the
 * MVP matrix from them. onDrawFrame draws only after the subclass has stored NV21 bytes in
 * mCameraNv21Byte. onPause clears those bytes and queues destroyGl onto the GL thread.
 */
package com.caltebex.sns.ui.me.faceunit.renderer;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview: the camera fills an OES texture through a SurfaceTexture, each frame
 * goes to the listener's onDrawFrame and the texture it returns is drawn, cropped to the view,
 * rotated by the camera's orientation and mirrored for the front camera.
 */
public abstract class BaseCameraRenderer implements GLSurfaceView.Renderer {
    /**
     * Read on every frame: when true and landmarks have been set, red points are drawn over the
     * picture with the same matrix as the frame.
     */
    public static boolean ENABLE_DRAW_LANDMARKS = false;

    /**
     * Shared by the external-texture and 2D programs: uMVPMatrix places the quad, and uTexMatrix,
     * the SurfaceTexture transform, maps its texture coordinates.
     */
    private static final String VERTEX = "uniform mat4 uMVPMatrix;uniform mat4 uTexMatrix;attribute vec4 aPosition;"
            + "attribute vec4 aTextureCoord;varying vec2 vTextureCoord;"
            + "void main(){gl_Position=uMVPMatrix*aPosition;vTextureCoord=(uTexMatrix*aTextureCoord).xy;}";
    /**
     * Has no aTextureCoord, so draw finds its location at -1 and binds no texture coordinates for
     * the points.
     */
    private static final String VERTEX_POINT = "uniform mat4 uMVPMatrix;attribute vec4 aPosition;"
            + "void main(){gl_Position=uMVPMatrix*aPosition;gl_PointSize=6.0;}";
    /**
     * The %s takes the sampler type, so one source serves both samplerExternalOES and sampler2D.
     */
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTextureCoord;uniform %s sTexture;"
            + "void main(){gl_FragColor=texture2D(sTexture,vTextureCoord);}";
    private static final String FRAGMENT_POINT = "precision mediump float;void main(){gl_FragColor=vec4(1.0,0.2,0.2,1.0);}";
    /**
     * Four corners as x, y pairs for a triangle strip covering clip space; RECT_TEX gives the
     * matching 0 to 1 texture corners in the same order, and both stay at position 0, where
     * glVertexAttribPointer starts reading.
     */
    private static final FloatBuffer RECT = floatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private static final FloatBuffer RECT_TEX = floatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    protected final GLSurfaceView mGlSurfaceView;
    protected final OnRendererStatusListener mOnRendererStatusListener;
    protected int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    protected int mCameraOrientation;
    protected int mCameraWidth = 1280;
    protected int mCameraHeight = 720;
    /**
     * Latest camera frame, written by the subclass off the GL thread; volatile so the GL thread
     * sees each new array, and while it is null onDrawFrame only clears.
     */
    protected volatile byte[] mCameraNv21Byte;

    /**
     * Volatile since onPause checks it on the UI thread while the GL thread creates and releases
     * it.
     */
    private volatile SurfaceTexture mSurfaceTexture;
    /**
     * Texture and program names, valid only in the GL context of the last onSurfaceCreated.
     */
    private int mCameraTexId;
    private int mProgramOes;
    private int mProgram2d;
    private int mProgramPoint;
    /**
     * Refilled on every frame from the SurfaceTexture, then used by every draw of that frame.
     */
    private final float[] mTexMatrix = new float[16];
    /**
     * Identity until onSurfaceChanged sets the crop, mirror and rotation.
     */
    private final float[] mMvpMatrix = new float[16];
    private float[][] mLandmarksDataArray;

    public BaseCameraRenderer(Activity activity, GLSurfaceView glSurfaceView, OnRendererStatusListener onRendererStatusListener) {
        mGlSurfaceView = glSurfaceView;
        mOnRendererStatusListener = onRendererStatusListener;
        Matrix.setIdentityM(mMvpMatrix, 0);
    }

    protected abstract void openCamera(int cameraFacing);

    protected abstract void startPreview(SurfaceTexture surfaceTexture);

    protected abstract void closeCamera();

    public void onResume() {
        // Opened first because onSurfaceChanged reads mCameraWidth, mCameraHeight and
        // mCameraOrientation, which openCamera sets.
        openCamera(mCameraFacing);
        mGlSurfaceView.onResume();
    }

    public void onPause() {
        closeCamera();
        // Without a frame onDrawFrame only clears, so after a resume nothing is drawn until the
        // camera delivers again.
        mCameraNv21Byte = null;
        // GL objects exist only once the GL thread made them; they go before its context does.
        if (mSurfaceTexture != null) {
            mGlSurfaceView.queueEvent(this::destroyGl);
        }
        mGlSurfaceView.onPause();
    }

    /**
     * Landmarks of each face as x, y pairs in camera frame pixels; (0, 0) pairs are not drawn.
     */
    public void setLandmarksDataArray(float[][] landmarksDataArray) {
        mLandmarksDataArray = landmarksDataArray;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // An external texture samples linearly and clamps to its edges by default.
        mCameraTexId = textures[0];
        // The extension directive goes before the rest of the fragment source, because the
        // external sampler type needs it.
        mProgramOes = createProgram(VERTEX, "#extension GL_OES_EGL_image_external : require\n" + String.format(FRAGMENT, "samplerExternalOES"));
        mProgram2d = createProgram(VERTEX, String.format(FRAGMENT, "sampler2D"));
        mProgramPoint = createProgram(VERTEX_POINT, FRAGMENT_POINT);
        mOnRendererStatusListener.onSurfaceCreated();
        // Built on the texture just generated, and stored before startPreview hands it to the
        // camera.
        mSurfaceTexture = new SurfaceTexture(mCameraTexId);
        startPreview(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Center crop of the frame as it stands after rotation.
        float frameAspect = mCameraOrientation % 180 == 0 ? (float) mCameraWidth / mCameraHeight : (float) mCameraHeight / mCameraWidth;
        float viewAspect = (float) width / height;
        // Example: a 1280 × 720 frame at orientation 90 has aspect 0.5625; in a 1080 × 2340 view
        // (aspect about 0.4615) the frame is wider, so scaleX is about 1.219 and scaleY is 1, and
        // the sides fall outside the view.
        float scaleX = frameAspect > viewAspect ? frameAspect / viewAspect : 1;
        float scaleY = frameAspect > viewAspect ? 1 : viewAspect / frameAspect;
        Matrix.setIdentityM(mMvpMatrix, 0);
        // A negative X scale mirrors the front camera.
        Matrix.scaleM(mMvpMatrix, 0, mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -scaleX : scaleX, scaleY, 1);
        // rotateM multiplies on the right, so each vertex is rotated by the camera orientation
        // first and scaled afterwards, which is why the scale uses the rotated aspect.
        Matrix.rotateM(mMvpMatrix, 0, -mCameraOrientation, 0, 0, 1);
        mOnRendererStatusListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // One read of the volatile field, so the null check and the listener call use the same
        // array.
        byte[] nv21 = mCameraNv21Byte;
        if (nv21 == null || mSurfaceTexture == null) {
            return;
        }
        // Latches the newest camera image into the OES texture; the transform is read after it
        // because it belongs to that image.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        int texId = mOnRendererStatusListener.onDrawFrame(nv21, mCameraTexId, mCameraWidth, mCameraHeight,
                mMvpMatrix, mTexMatrix, mSurfaceTexture.getTimestamp());
        // A result of 0 or less draws nothing but the clear.
        if (texId > 0) {
            // Only the camera's own id is sampled as external; any other id is bound as
            // GL_TEXTURE_2D.
            boolean oes = texId == mCameraTexId;
            draw(oes ? mProgramOes : mProgram2d, oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texId,
                    RECT, GLES20.GL_TRIANGLE_STRIP, 4);
        }
        if (ENABLE_DRAW_LANDMARKS && mLandmarksDataArray != null) {
            drawLandmarks();
        }
    }

    private void drawLandmarks() {
        // The first pass sizes the array to hold every value; pairs at (0, 0) are skipped, so
        // count, not size, says how many values are filled.
        int size = 0;
        for (float[] landmarks : mLandmarksDataArray) {
            size += landmarks.length;
        }
        float[] points = new float[size];
        int count = 0;
        for (float[] landmarks : mLandmarksDataArray) {
            // The i + 1 < length test drops a trailing lone value.
            for (int i = 0; i + 1 < landmarks.length; i += 2) {
                if (landmarks[i] == 0 && landmarks[i + 1] == 0) {
                    continue;
                }
                // Frame pixels to the quad's coordinates, so the frame's matrices place them.
                points[count++] = 2 * landmarks[i] / mCameraWidth - 1;
                // Example: in a 1280 × 720 frame the pixel (640, 180) becomes (0, 0.5).
                points[count++] = 1 - 2 * landmarks[i + 1] / mCameraHeight;
            }
        }
        if (count > 0) {
            // Draws count / 2 points with the frame's MVP matrix, so they follow its crop,
            // rotation and mirroring; texture 0 is bound because the point shader samples nothing.
            draw(mProgramPoint, GLES20.GL_TEXTURE_2D, 0, floatBuffer(points), GLES20.GL_POINTS, count / 2);
        }
    }

    /**
     * Draws count vertices with the shared matrices. A program without uTexMatrix gets location
     * -1, and GL ignores uniform calls on -1. The stride of 8 bytes is two floats per vertex.
     * Attributes, texture and program are unset afterwards, so the listener's GL work does not
     * inherit them.
     */
    private void draw(int program, int target, int texId, FloatBuffer vertices, int mode, int count) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mMvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, mTexMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        if (coord >= 0) {
            GLES20.glEnableVertexAttribArray(coord);
            GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, RECT_TEX);
        }
        GLES20.glDrawArrays(mode, 0, count);
        GLES20.glDisableVertexAttribArray(position);
        if (coord >= 0) {
            GLES20.glDisableVertexAttribArray(coord);
        }
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Runs on the GL thread through queueEvent; once mSurfaceTexture is null, onDrawFrame returns
     * early until onSurfaceCreated builds a new texture, new programs and a new SurfaceTexture.
     */
    private void destroyGl() {
        mSurfaceTexture.release();
        mSurfaceTexture = null;
        GLES20.glDeleteTextures(1, new int[]{mCameraTexId}, 0);
        GLES20.glDeleteProgram(mProgramOes);
        GLES20.glDeleteProgram(mProgram2d);
        GLES20.glDeleteProgram(mProgramPoint);
        mOnRendererStatusListener.onSurfaceDestroy();
    }

    private static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Direct and in native byte order so GL can read it, four bytes per float; the position goes
     * back to 0 after put because the draw reads from the current position.
     */
    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
