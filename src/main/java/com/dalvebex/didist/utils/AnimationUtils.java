/*
 * Builds and starts view animations from a few parameters. The scale and translate helpers each
 * have a full-argument form and a Direction-based form that computes those arguments and hands
 * them on. The rotate helpers drive the nested Rotate3dAnimation, a camera rotation about the Y
 * axis around a chosen center. rotateInView chains two such rotations on the first view's parent
 * and swaps the two views' visibility between them, so one view seems to flip into the other. The
 * getAnim methods only configure and return an animation, and the caller must start it.
 */
package com.dalvebex.didist.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
	
	/**
	 * TO_BIG grows the view from zero size along the scaled axes; TO_SMALL shrinks it from full
	 * size to zero.
	 */
	public enum ScaleType {
		
		TO_SMALL, TO_BIG
	}
	
	/**
	 * Sets the heading for scaleAnim; translateAnim reacts only to the four straight values.
	 */
	public enum Direction {
		
		DOWN, UP, LEFT, RIGHT, RIGHT_DOWN, LEFT_DOWN, RIGHT_UP, LEFT_UP
	}
	
	/**
	 * Scale factors are fractions of full size, and pivots are fractions of the view's own width
	 * and height, so pivot 0 is the left or top edge and 1 the right or bottom edge; the listener
	 * is optional.
	 */
	public static void scaleAnim ( View view, int duration, float fromX, float toX, float fromY, float toY, float pivotXValue, float pivotYValue, boolean fillAfter, AnimationListener listener ) {
		
		ScaleAnimation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
		
		if ( scaleAnim != null ) {
			
			scaleAnim.setFillAfter(fillAfter);
			
			scaleAnim.setDuration(duration);
			
			if ( listener != null ) {
				scaleAnim.setAnimationListener(listener);
			}
			
			view.startAnimation(scaleAnim);
		}
	}
	
	/**
	 * An axis the direction does not name stays at factor 1. A scaled axis runs 0 to 1 for TO_BIG
	 * or 1 to 0 for TO_SMALL, and the pivot sits on the edge opposite the direction for TO_BIG and
	 * on the matching edge for TO_SMALL, so the view grows toward, or shrinks into, the direction.
	 * direction must be non-null, because switching on a null enum throws NullPointerException; a
	 * null st leaves every scaled axis at 0 throughout.
	 */
	public static void scaleAnim ( View view, int duration, Direction direction, ScaleType st, boolean fillAfter ) {
		
		float fromX = 0.0f;
		float toX = 0.0f;
		float fromY = 0.0f;
		float toY = 0.0f;
		float pivotXValue = 0.0f;
		float pivotYValue = 0.0f;
		
		switch ( direction ) {
		// Example: DOWN with TO_BIG keeps X at 1 and scales Y from 0 to 1 with pivot Y at 0, so
		// the view unrolls downward from its top edge; with TO_SMALL the pivot Y is 1 and the view
		// collapses onto its bottom edge.
		case DOWN:
			fromX = 1.0f;
			toX = 1.0f;
			if ( st == ScaleType.TO_BIG ) {
				toY = 1;
			} else if ( st == ScaleType.TO_SMALL ) {
				pivotYValue = 1;
				fromY = 1.0f;
			}
			
			break;
		case LEFT:
			fromY = 1.0f;
			toY = 1f;
			if ( st == ScaleType.TO_BIG ) {
				pivotXValue = 1.0f;
				toX = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				fromX = 1.0f;
			}
			break;
		case LEFT_DOWN:
			// Diagonals scale both axes; TO_BIG pivots on the top-right corner (1, 0), so the view
			// grows toward the bottom-left, and TO_SMALL pivots on the bottom-left corner (0, 1).
			if ( st == ScaleType.TO_BIG ) {
				toX = 1f;
				toY = 1f;
				pivotXValue = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				fromY = 1.0f;
				fromX = 1.0f;
				pivotYValue = 1f;
			}
			break;
		case LEFT_UP:
			if ( st == ScaleType.TO_BIG ) {
				toX = 1f;
				toY = 1f;
				pivotXValue = 1f;
				pivotYValue = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				fromY = 1.0f;
				fromX = 1.0f;
			}
			break;
		case RIGHT:
			fromY = 1.0f;
			toY = 1f;
			if ( st == ScaleType.TO_BIG ) {
				toX = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				pivotXValue = 1.0f;
				fromX = 1.0f;
			}
			break;
		case RIGHT_DOWN:
			if ( st == ScaleType.TO_BIG ) {
				toY = 1f;
				toX = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				fromY = 1.0f;
				fromX = 1.0f;
				pivotXValue = 1f;
				pivotYValue = 1f;
			}
			break;
		case RIGHT_UP:
			if ( st == ScaleType.TO_BIG ) {
				toX = 1f;
				toY = 1f;
				pivotYValue = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				fromY = 1.0f;
				fromX = 1.0f;
				pivotXValue = 1f;
			}
			break;
		case UP:
			fromX = 1.0f;
			toX = 1f;
			if ( st == ScaleType.TO_BIG ) {
				pivotYValue = 1.0f;
				toY = 1f;
			} else if ( st == ScaleType.TO_SMALL ) {
				fromY = 1.0f;
			}
			break;
		}
		
		// This form attaches no listener.
		scaleAnim(view, duration, fromX, toX, fromY, toY, pivotXValue, pivotYValue, fillAfter, null);
	}
	
	/**
	 * Every value is a multiple of the view's own size, so a toX of 1 moves the view right by
	 * exactly its width and -1 moves it left by its width.
	 */
	public static void translateAnim ( View view, float fromX, float toX, float fromY, float toY, int duration, boolean fillAfter, AnimationListener listener ) {
		
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		
		if ( anim != null ) {
			
			anim.setFillAfter(fillAfter);
			
			anim.setDuration(duration);
			
			if ( listener != null ) {
				
				anim.setAnimationListener(listener);
			}
			
			view.startAnimation(anim);
		}
	}
	
	/**
	 * Only LEFT, RIGHT, UP and DOWN set a value, so any diagonal leaves all four at 0 and the view
	 * stays still for the duration. LEFT, RIGHT and DOWN move the view out by one width or height,
	 * while UP starts it one height below and slides it up into place.
	 */
	public static void translateAnim ( View view, Direction direction, int duration, boolean fillEnable ) {
		
		int fromX = 0;
		int toX = 0;
		int fromY = 0;
		int toY = 0;
		
		switch ( direction ) {
		case LEFT:
			toX = -1;
			break;
		case RIGHT:
			toX = 1;
			break;
		case UP:
			fromY = 1;
			break;
		case DOWN:
			toY = 1;
			break;
		}
	    
	    translateAnim(view, fromX, toX, fromY, toY, duration, fillEnable, null);
	}
	
	/**
	 * 
	 * <p>Title: rotateInView</p>  
	 * <p>Description:两个控件的旋转切换 </p>  
	 * @param first 需要切换的view1
	 * @param second 需要切换的view2
	 * @param duration 切换时长
	 * @param reverse 旋转的方向
	 */
	public static void rotateInView ( final View first, final View second, final int duration, final boolean reverse ) {
		
		// getParent returns a ViewParent, so first must sit directly in a ViewGroup; the animation
		// rotates this container, not either child.
		final ViewGroup container = (ViewGroup) first.getParent();
		container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		// The pivot comes from first's current size, so it is 0, 0 if the view has not been laid
		// out yet; both halves reuse it.
		final float centerX = first.getWidth() / 2.0f;
		final float centerY = first.getHeight() / 2.0f;
		
		// The steps below assume at most one view is showing, so when both are, second is hidden
		// and first counts as the front.
		if ( ( first.getVisibility() == View.VISIBLE ) && ( second.getVisibility() == View.VISIBLE ) ) {
			
			second.setVisibility(View.GONE);
		}
		
		// If first is showing the turn goes 0 to 90 (-90 when reversed), and if second is showing
		// it goes the other way; if neither is visible the degree stays 0, nothing turns, and the
		// end callback swaps nothing.
		int degree = 0;
		
		if ( first.getVisibility() == View.VISIBLE ) {
			
			if ( reverse ) {
				
				degree = -90;
			} else {
				
				degree = 90;
			}
		} else if ( second.getVisibility() == View.VISIBLE ) {
			
			if ( reverse ) {
				
				degree = 90;
			} else {
				
				degree = -90;
			}
		}
		
		// First half: the container speeds up from face-on to edge-on; depth is 0, so there is no
		// Z movement.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, degree, centerX, centerY, 0f, true);
		rotation.setDuration(duration);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart ( Animation animation ) {
			}
			
			@Override
			public void onAnimationRepeat ( Animation animation ) {
			}
			
			@Override
			public void onAnimationEnd ( Animation animation ) {
				
				// Posting runs the swap as a later message on the container's queue rather than
				// inside the end callback.
				container.post(new Runnable() {
					
					@Override
					public void run () {
						
						int degree = 0;
						// The view that was showing is hidden and the other is shown while the
						// container is edge-on, then the container turns from the mirrored edge-on
						// angle back to 0 and slows down; for example, with first visible and
						// reverse false it goes 0 to 90, swap, then -90 to 0.
						if ( first.getVisibility() == View.VISIBLE ) {
							
							first.setVisibility(View.GONE);
							second.setVisibility(View.VISIBLE);
							
							if ( reverse ) {
								
								degree = 90;
							} else {
								
								degree = -90;
							}
							Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(degree, 0, centerX, centerY, 0f, true);
							rotatiomAnimation.setDuration(duration);
							rotatiomAnimation.setInterpolator(new DecelerateInterpolator());
							
							container.setAnimation(rotatiomAnimation);
							container.startAnimation(rotatiomAnimation);
						} else if ( second.getVisibility() == View.VISIBLE ) {
							
							second.setVisibility(View.GONE);
							first.setVisibility(View.VISIBLE);
							
							if ( reverse ) {
								
								degree = -90;
							} else {
								
								degree = 90;
							}
							Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(degree, 0, centerX, centerY, 0f, true);
							rotatiomAnimation.setDuration(duration);
							rotatiomAnimation.setInterpolator(new DecelerateInterpolator());
							
							container.setAnimation(rotatiomAnimation);
							container.startAnimation(rotatiomAnimation);
						}
					}
				});
			}
		});
		container.setAnimation(rotation);
		container.startAnimation(rotation);
	}
	
	public static void rotate3d ( View target, int duration, float fromDegrees, float toDegrees ) {
		
		// The center uses integer division, so a width of 101 gives 50; fill-after is on, depth is
		// 0 and there is no listener.
		rotate3d(target, duration, true, fromDegrees, toDegrees, target.getWidth() / 2, target.getHeight() / 2, 0f, null);
	}
	
	/**
	 * reverse is passed as true, so the Z offset grows from 0 at the start to depthZ at the end.
	 */
	public static void rotate3d ( View target, int duration, boolean fillAfter, float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, AnimationListener listener ) {
		
		Rotate3dAnimation animation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, true);
		animation.setDuration(duration);
		animation.setFillAfter(fillAfter);
		animation.setInterpolator(new AccelerateInterpolator());
		if ( listener != null ) {
			animation.setAnimationListener(listener);
		}
		target.startAnimation(animation);
	}
	
	/**
	 * An animation that rotates the view on the Y axis between two specified angles.
	 * This animation also adds a translation on the Z axis (depth) to improve the visual effect.
	 */
	public static class Rotate3dAnimation extends Animation {
		
		private final float mFromDegrees;
		
		private final float mToDegrees;
		
		private final float mCenterX;
		
		private final float mCenterY;
		
		private final float mDepthZ;
		
		/**
		 * When true, the Z offset is depthZ times the interpolated time; otherwise it is depthZ
		 * times one minus that time. Example: depthZ 300 gives 150 at half time either way, but 0
		 * versus 300 at the start.
		 */
		private final boolean mReverse;
		
		/**
		 * Created in initialize, which the animation framework calls before any frame, so
		 * applyTransformation relies on it.
		 */
		private Camera mCamera;
		
		/**
		 * Creates a new 3D rotation on the Y axis. The rotation center is
		 * determined
		 * by the coordinates of the center.
		 * 
		 * @param fromDegrees The degrees from which the rotation must start.
		 * @param toDegrees The degrees at which the rotation must end.
		 * @param centerX The X center of the rotation.
		 * @param centerY The Y center of the rotation.
		 * @param depthZ The depth of the center of the rotation.
		 * @param reverse Whether the depth grows over time instead of shrinking.
		 */
		public Rotate3dAnimation ( float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse ) {
			
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = depthZ;
			mReverse = reverse;
		}
		
		@Override
		public void initialize ( int width, int height, int parentWidth, int parentHeight ) {
			
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
		}
		
		@Override
		protected void applyTransformation ( float interpolatedTime, Transformation t ) {
			
			final float fromDegrees = mFromDegrees;
			// Linear in the already-interpolated time: from 0 to 90 at time 0.5 gives 45.
			final float degrees = fromDegrees + ( mToDegrees - fromDegrees ) * interpolatedTime;
			
			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;
			
			final Matrix matrix = t.getMatrix();
			
			// save and restore keep this frame's translate and rotate out of the camera's lasting
			// state, so frames do not pile onto one another.
			camera.save();
			if ( mReverse ) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * ( 1.0f - interpolatedTime ));
			}
			camera.rotateY(degrees);
			// Writes the camera's projection into the transformation's own matrix, replacing what
			// was there.
			camera.getMatrix(matrix);
			camera.restore();
			
			// Moving the center to the origin before the rotation and back after it makes the view
			// turn about (centerX, centerY) instead of its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
	
	/**
	 * 获取TranslateAnimation
	 */
	public static TranslateAnimation getAnimTranslate ( float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, int durationMillis ) {
		// The four-float constructor takes the values as absolute pixel offsets, not fractions of
		// the view's size; the animation is returned unstarted.
		TranslateAnimation a = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		a.setDuration(durationMillis);
		return a;
	}
	
	/**
	 * 获取TranslateAnimation
	 */
	public static TranslateAnimation getAnimTranslate ( float fromXDelta, float toXDelta, int durationMillis ) {
		// The vertical offsets are fixed at 0, so this only moves along X.
		TranslateAnimation a = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		a.setDuration(durationMillis);
		return a;
	}
	
	public static AlphaAnimation getAnimAlpha ( float fromAlpha, float toAlpha, int durationMillis ) {
		// Alpha 0 is fully transparent and 1 fully opaque; the animation is returned unstarted.
		AlphaAnimation a = new AlphaAnimation(fromAlpha, toAlpha);
		a.setDuration(durationMillis);
		return a;
	}
}
