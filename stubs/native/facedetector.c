/*
 * STAND-IN for the missing native library "native-lib" (libnative-lib.so) behind
 * com.bellator.testncnn.FaceDetector. The real library (an ncnn face-detection and
 * face-recognition engine) is not in this repository and no served package provides it.
 * This is NOT the real engine: it finds no face and knows no identity. It computes a small,
 * deterministic feature vector from the pixels it is given, so that the same image matches
 * itself (score 1.0) and clearly different images (dark vs bright, different shapes) do not.
 *
 * Pixels: width*height pixels, row-major, 4 bytes a pixel: R, G, B, A (what the app sends,
 * through BitmapUtils.toPixelBytes).
 * Features (FEAT_LEN floats): HIST_BINS bins of the grey-level histogram, normalised to sum 1,
 * then a GRID x GRID grid of mean grey levels (0..1), row by row.
 * Score: (1 - d_hist) * (1 - d_grid), in 0..1, where d_hist is the earth mover's distance of
 * the two histograms (mean shift of grey level, 0..1) and d_grid the mean absolute difference
 * of the grid cells (0..1). The app's match threshold is score > 0.75.
 * Bad input (null, too short, width/height <= 0, wrong feature length) gives an empty array
 * from detectface and 0 from compareface.
 */
#include <jni.h>

#define HIST_BINS 16
#define GRID 8
#define FEAT_LEN (HIST_BINS + GRID * GRID)

static float absf(float v) { return v < 0 ? -v : v; }

JNIEXPORT jfloatArray JNICALL
Java_com_bellator_testncnn_FaceDetector_detectface(JNIEnv *env, jobject self,
                                                   jbyteArray facein, jint width, jint height)
{
    (void)self;
    if (facein == NULL || width <= 0 || height <= 0) return (*env)->NewFloatArray(env, 0);
    long long n = (long long)width * height, len = (*env)->GetArrayLength(env, facein);
    if (len < n * 4) return (*env)->NewFloatArray(env, 0);
    jbyte *raw = (*env)->GetByteArrayElements(env, facein, NULL);
    if (raw == NULL) return NULL; /* OutOfMemoryError pending */
    const unsigned char *px = (const unsigned char *)raw;

    double hist[HIST_BINS] = {0}, sum[GRID * GRID] = {0};
    long long cnt[GRID * GRID] = {0};
    for (long long y = 0; y < height; y++) {
        for (long long x = 0; x < width; x++) {
            const unsigned char *p = px + (y * width + x) * 4;
            int grey = (299 * p[0] + 587 * p[1] + 114 * p[2]) / 1000;
            hist[grey * HIST_BINS / 256] += 1.0;
            int cell = (int)(y * GRID / height) * GRID + (int)(x * GRID / width);
            sum[cell] += grey / 255.0;
            cnt[cell]++;
        }
    }
    (*env)->ReleaseByteArrayElements(env, facein, raw, JNI_ABORT);

    jfloat feat[FEAT_LEN];
    for (int i = 0; i < HIST_BINS; i++) feat[i] = (jfloat)(hist[i] / (double)n);
    for (int i = 0; i < GRID * GRID; i++) feat[HIST_BINS + i] = cnt[i] ? (jfloat)(sum[i] / cnt[i]) : 0.0f;
    jfloatArray out = (*env)->NewFloatArray(env, FEAT_LEN);
    if (out != NULL) (*env)->SetFloatArrayRegion(env, out, 0, FEAT_LEN, feat);
    return out;
}

JNIEXPORT jfloat JNICALL
Java_com_bellator_testncnn_FaceDetector_compareface(JNIEnv *env, jobject self,
                                                    jfloatArray f1, jfloatArray f2)
{
    (void)self;
    if (f1 == NULL || f2 == NULL) return 0.0f;
    if ((*env)->GetArrayLength(env, f1) != FEAT_LEN || (*env)->GetArrayLength(env, f2) != FEAT_LEN)
        return 0.0f;
    jfloat a[FEAT_LEN], b[FEAT_LEN];
    (*env)->GetFloatArrayRegion(env, f1, 0, FEAT_LEN, a);
    (*env)->GetFloatArrayRegion(env, f2, 0, FEAT_LEN, b);

    float cdfA = 0, cdfB = 0, emd = 0, dgrid = 0;
    for (int i = 0; i < HIST_BINS - 1; i++) {   /* 1-D earth mover's distance */
        cdfA += a[i];
        cdfB += b[i];
        emd += absf(cdfA - cdfB);
    }
    emd /= (HIST_BINS - 1);
    for (int i = HIST_BINS; i < FEAT_LEN; i++) dgrid += absf(a[i] - b[i]);
    dgrid /= GRID * GRID;

    float score = (1.0f - emd) * (1.0f - dgrid);
    if (!(score >= 0.0f)) score = 0.0f; /* also catches NaN */
    if (score > 1.0f) score = 1.0f;
    return score;
}
