/*
 * Builds and runs an image load through Glide 3 with a chained builder: a static load() call
 * creates a Request from a resource id, a path or URL string, or a file, and setters on it record
 * placeholder, error image, shape, caching and listener options. into(ImageView) checks the view,
 * its context and its Activity, then doDoLoad turns the single recorded source into a bitmap
 * request and configure applies the stored options and sets the result on the view. start()
 * instead preloads the source at its original size without a view. An optional LoadListener is
 * told when into() begins, when a load fails and when the bitmap reaches the view.
 */
package com.dream.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageLoader {

    private static String TAG = "ImageLoader";

    /**
     * image res
     *
     * @param res res
     * @return Request
     */
    public static Request load(int res) {
        // Resource id -1 doubles as the "no resource" sentinel, so load(-1) finds no source and
        // ends with "Nothing to load!".
        return new Request(res);
    }

    /**
     * image path
     *
     * @param url path
     * @return Request
     */
    public static Request load(String url) {
        return new Request(url);
    }

    /**
     * image file
     *
     * @param file file
     * @return Request
     */
    public static Request load(File file) {
        return new Request(file);
    }

    /**
     * 加载图片（动画、占位、错误回调）
     */
    public static class Request {

        /**
         * 图片资源id
         */
        private int resId = -1;

        /**
         * 图片url
         */
        private String url = null;

        /**
         * 图片文件
         */
        private File file = null;

        /**
         * 占位图
         */
        private int placeholderRes = -1;

        /**
         * 加载失败图
         */
        private int errorRes = -1;

        /**
         * 是否有动画
         */
        private boolean animate = true;

        /**
         * 是否跳过缓存
         */
        private boolean skipCache;

        /**
         * 是否跳过内存缓存
         */
        private boolean skipMemoryCache;

        /**
         * 圆形
         */
        private boolean circle;

        /**
         * radius
         */
        private int radius;

        /**
         * 加载监听
         */
        private LoadListener listener;

        /**
         * ImageView控件
         */
        private ImageView target;

        /**
         * Each constructor sets one source only; the other two keep their null or -1 defaults,
         * which is how load and doLoad find which one to use.
         */
        public Request(int res) {
            this.resId = res;
        }

        public Request(String url) {
            this.url = url;
        }

        public Request(File file) {
            this.file = file;
        }

        /**
         * 占位图
         */
        public Request placeholder(int res) {
            this.placeholderRes = res;
            return this;
        }

        /**
         * 动画
         */
        public Request animate(boolean animate) {
            this.animate = animate;
            return this;
        }

        /**
         * 加载失败图
         *
         * @param res res
         */
        public Request error(int res) {
            this.errorRes = res;
            return this;
        }

        /**
         * 圆形
         *
         * @param circle circle
         */
        public Request circle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /**
         * radius
         *
         * @param radius radius
         */
        public Request radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * 是否使用磁盘缓存
         */
        public Request cache(boolean cache) {
            // The flag is stored inverted, so cache(false) sets skipCache to true and the request
            // then uses DiskCacheStrategy.NONE.
            this.skipCache = !cache;
            return this;
        }

        /**
         * 是否跳过内存缓存
         */
        public Request skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        /**
         * 按原始尺寸发起请求，不显示到控件，不依赖 {@link #into(ImageView)}
         *
         * @param context       context
         * @param skipDiskCache skipDiskCache
         */
        public void start(Context context, boolean skipDiskCache) {
            // This overwrites any earlier cache() setting, and none of the placeholder, error,
            // shape or listener options are used on this path.
            this.skipCache = skipDiskCache;
            load(context);
        }

        /**
         * do load
         *
         * @param context context
         */
        private void load(Context context) {
            // A null context just returns, without reporting anything to the listener.
            if (context != null) {
                DrawableTypeRequest requestBuilder;
                // Sources are checked in the order resource id, non-empty string, file; because of
                // the sentinels only the one set by the constructor can match.
                if (resId != -1) {  // res
                    requestBuilder = Glide.with(context)
                            .load(resId);
                } else if (!TextUtils.isEmpty(url)) {  // url
                    requestBuilder = Glide.with(context)
                            .load(url);
                } else if (file != null) {  // file
                    requestBuilder = Glide.with(context)
                            .load(file);
                } else {
                    // An empty string such as load("") also ends here, since TextUtils.isEmpty
                    // treats it like null.
                    onError("Nothing to load!");
                    return;
                }

                // RESULT keeps only the decoded and transformed result on disk; skipCache turns
                // disk caching off completely.
                requestBuilder.skipMemoryCache(skipMemoryCache).diskCacheStrategy(skipCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESULT);
                // SIZE_ORIGINAL for both sides fetches and caches at the image's own size, with no
                // view to decide the size.
                requestBuilder.preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        }

        /**
         * 加载监听
         *
         * @param listener listener
         */
        public Request listener(LoadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 显示图片到指定 ImageView
         *
         * @param imageView imageView
         */
        public void into(ImageView imageView) {
            // onStart runs before any check, so a listener can get onStart followed at once by
            // onError.
            if (listener != null) {
                listener.onStart();
            }

            if (imageView == null) {
                onError("ImageView must not be null!");
                return;
            }

            Context context = imageView.getContext();
            if (context == null) {
                onError("Context must not be null!");
                return;
            }
            // Stored before the Activity check so doLoad and configure can reach the view even
            // though they take only the context.
            target = imageView;
            if (context instanceof Activity) {
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older devices
                // the load starts without this check.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) context).isDestroyed()) {
                        onError("Activity is destroyed!");
                    } else {
                        doLoad(context);
                    }
                } else {
                    doLoad(context);
                }
            } else {
                doLoad(context);
            }
        }

        /**
         * Does nothing without a listener, so all failures are silent unless listener() was called
         * before into().
         */
        private void onError(String msg) {
            if (listener != null) {
                listener.onError(msg);
            }
        }

        /**
         * Any exception thrown while building the request is logged and reported to the listener.
         */
        private void doLoad(Context context) {
            try {
                if (resId != -1) {  // res
                    configure(Glide.with(context).load(resId).asBitmap());
                } else if (!TextUtils.isEmpty(url)) {  // url
                    configure(Glide.with(context).load(url).asBitmap());
                } else if (file != null) {  // file
                    configure(Glide.with(context).load(file).asBitmap());
                } else {
                    // The error image is set straight on the view here, because no Glide request
                    // is made that could show it.
                    if (errorRes != -1 && target != null) {
                        target.setImageResource(errorRes);
                    }

                    onError("Nothing to load!");
                }
            } catch (Exception e) {
                // getMessage() can be null, in which case onError receives null.
                LogUtils.i(TAG, "e -> " + e.getMessage());
                onError(e.getMessage());
            }
        }

        /**
         * 配置缓存、占位图、监听，并显示到控件
         */
        private void configure(BitmapTypeRequest bitmapRequest) {
            BitmapRequestBuilder builder;

            // Both branches cache everything on disk. Only the extra dontAnimate() call depends on animate.
            if (animate) {
                builder = bitmapRequest.diskCacheStrategy(DiskCacheStrategy.ALL)   //是否允许缓存
                        .dontAnimate();
            } else {
                builder = bitmapRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            }

            // This call comes after the ALL set in both branches above and replaces it, so
            // cache(false) still wins.
            if (skipCache) {
                builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            builder.skipMemoryCache(skipMemoryCache);

            if (placeholderRes != -1) {
                builder.placeholder(placeholderRes); //预加载占位图

            }
            if (errorRes != -1) {
                builder.error(errorRes);  //加载错误占位图
            }

            // Both callbacks return false, so Glide still does its own handling: on failure it
            // shows the error image, and on success it hands the bitmap to the target below, where
            // onSuccess is sent.
            builder.listener(new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    if (e != null) {
                        onError(e.getMessage());
                    } else {
                        onError("图片加载失败");
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            });
            // A circle takes precedence over a radius; radius is only used when circle is false,
            // and radius 0 means no rounding at all.
            if (circle) {
                builder.into(new BitmapImageViewTarget(target) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        super.onResourceReady(bitmap, transition);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // In this anonymous class, target means the Request's ImageView field and
                        // not a Glide member, so the circular drawable replaces the plain bitmap
                        // that super just set.
                        super.setResource(bitmap);
                        RoundedBitmapDrawable roundDrawable;
                        if (bitmap != null && target != null) {
                            roundDrawable = RoundedBitmapDrawableFactory.create(target.getResources(), bitmap);
                            roundDrawable.setCircular(true);
                            target.setImageDrawable(roundDrawable);
                        } else if (errorRes != -1) {
                            target.setImageResource(errorRes);
                        }
                    }
                });
            } else if (radius != 0) {
                // The rounding transform is built with the view's context and the stored radius,
                // for example 8 when radius(8) was called.
                builder.transform(new GlideRoundTransform(target.getContext(), radius));
                builder.into(new BitmapImageViewTarget(target) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        super.setResource(bitmap);
                        target.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        super.onResourceReady(bitmap, transition);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            } else {
                builder.into(new BitmapImageViewTarget(target) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        super.setResource(bitmap);
                        target.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        super.onResourceReady(bitmap, transition);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
            }
        }

    }

    /**
     * Callbacks only for loads started with into(); start() never calls any of them.
     */
    public interface LoadListener {
        void onStart();

        void onError(String error);

        void onSuccess();
    }

}
