package org.brivonix.app.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import org.brivonix.app.logic.constants.GradeCategory;
import org.brivonix.app.logic.constants.ModuleColor;
import org.brivonix.app.logic.managers.AppSettingsManager;
import org.brivonix.app.logic.models.Grade;
import org.brivonix.app.logic.models.Module;

/**
 * Helper class that provides easy to use methods for modifying colors and their interoperability between
 * framework classes
 */
public final class ColorHelper {

  private ColorHelper() {
  }

  /**
   * Applies a color filter with the specified RGB color
   *
   * @param context           the context for getting the color
   * @param drawable          the drawable to set the color filter too
   * @param rgbColorResources the rgb color resource id
   */
  public static void applyColorFilter(Context context, Drawable drawable, int rgbColorResources) {
    applyColorFilter(drawable, ContextCompat.getColor(context, rgbColorResources));
  }

  /**
   * Applies a color filter with the specified RGBA color
   *
   * @param drawable          the drawable to set the color filter too
   * @param rgbaColor the rgba color int
   */
  public static void applyColorFilter(Drawable drawable, @ColorInt int rgbaColor) {
    // MULTIPLY scales each pixel by rgbaColor, so white areas take the color and transparent areas
    // stay transparent.
    drawable.setColorFilter(rgbaColor, PorterDuff.Mode.MULTIPLY);
  }


  /**
   * Runs {@link DrawableCompat#wrap(Drawable)} and {@link DrawableCompat#setTint(Drawable, int)}
   * consecutively.
   *
   * @param d     is the Drawable which requires a tint
   * @param color is the RGBA color int for tinting
   */
  public static void setTint(Drawable d, int color) {
    Drawable wrapped = DrawableCompat.wrap(d);
    DrawableCompat.setTint(wrapped, color);
  }

  @ColorRes
  public static int getDarkModulePassedColor() {
    // The three passed-color getters return shades of the same ModuleColor, so dark, medium and
    // light always stay one scheme.
    return ModuleColor.Companion.modulePassedColor().toDarkColorRes();
  }

  @ColorRes
  public static int getMediumModulePassedColor() {
    return ModuleColor.Companion.modulePassedColor().toMediumColorRes();
  }

  @ColorRes
  public static int getLightModulePassedColor() {
    return ModuleColor.Companion.modulePassedColor().toLightColorRes();
  }

  @ColorRes
  public static int getDarkGradeColor(Context context, GradeCategory gradeCategory) {
    // A null category means no grade. The pending-module color is read from app settings, which is
    // why context is needed.
    if(gradeCategory ==  null) {
      return AppSettingsManager.defaultPendingModuleColor(context).toDarkColorRes();
    } else {
      return ModuleColor.Companion.from(gradeCategory).toDarkColorRes();
    }
  }

  @ColorRes
  public static int getMediumGradeColor(Context context, GradeCategory gradeCategory) {
    if(gradeCategory ==  null) {
      return AppSettingsManager.defaultPendingModuleColor(context).toMediumColorRes();
    } else {
      return ModuleColor.Companion.from(gradeCategory).toMediumColorRes();
    }
  }

  @ColorRes
  public static int getLightGradeColor(Context context, GradeCategory gradeCategory) {
    if(gradeCategory ==  null) {
      return AppSettingsManager.defaultPendingModuleColor(context).toLightColorRes();
    } else {
      return ModuleColor.Companion.from(gradeCategory).toLightColorRes();
    }
  }

  /**
   * Returns the color of the given module according to how well the student has done in it. The
   * color should give a visual indication for the difficulty of the module by assigning
   * color-schemes per grade. If the module is passed the passed color will be used instead.
   *
   * @return a color resource id according to the grade
   */
  @ColorRes
  public static int getModuleDarkColor(Context context, Module module) {
    // A grade always decides the color, even for a passed module. The passed color applies only
    // when no grade exists, and the pending color only when nothing is passed either.
    @ColorRes int colorInt;

    Grade gradeToUse = getGrade(module);

    if (gradeToUse != null) {
      colorInt = getDarkGradeColor(context, gradeToUse.getGradeCategory(module.getGradeSystem()));
    } else {
      if(module.isPassed() || hasPassedSubModules(module)) {
        colorInt = getDarkModulePassedColor();
      } else {
        colorInt = getDarkGradeColor(context, null);
      }
    }

    return colorInt;
  }

  /**
   * Returns the color of the given module according to how well the student has done in it. The
   * color should give a visual indication for the difficulty of the module by assigning
   * color-schemes per grade. If the module is passed the passed color will be used instead.
   *
   * @return a color resource id according to the grade
   */
  @ColorRes
  public static int getModuleMediumColor(Context context, Module module) {
    @ColorRes int colorInt;

    Grade gradeToUse = getGrade(module);

    if (gradeToUse != null) {
      colorInt = getMediumGradeColor(context, gradeToUse.getGradeCategory(module.getGradeSystem()));
    } else {
      if(module.isPassed() || hasPassedSubModules(module)) {
        colorInt = getMediumModulePassedColor();
      } else {
        colorInt = getMediumGradeColor(context, null);
      }
    }

    return colorInt;
  }

  /**
   * Returns the color of the given module according to how well the student has done in it. The
   * color should give a visual indication for the difficulty of the module by assigning
   * color-schemes per grade. If the module is passed the passed color will be used instead.
   *
   * @return a color resource id according to the grade
   */
  @ColorRes
  public static int getModuleLightColor(Context context, Module module) {
    @ColorRes int colorInt;

    Grade gradeToUse = getGrade(module);

    if (gradeToUse != null) {
      colorInt = getLightGradeColor(context, gradeToUse.getGradeCategory(module.getGradeSystem()));
    } else {
      if(module.isPassed() || hasPassedSubModules(module)) {
        colorInt = getLightModulePassedColor();
      } else {
        colorInt = getLightGradeColor(context, null);
      }
    }

    return colorInt;
  }

  private static Grade getGrade(Module module) {
    // Groups use the group average from ModuleGroupHelper, and other modules their own average
    // grade; either may be null.
    return module.isModuleGroup() ? ModuleGroupHelper.calcModuleGroupGradeAverage(module) : module.getAverageGrade();
  }

  private static boolean hasPassedSubModules(Module mModule) {
    // True when at least one sub-module is passed; always false for a module that is not a group.
    return mModule.isModuleGroup() && Stream.of(mModule.getSubModules()).filter(Module::isPassed).collect(Collectors.toList()).size() > 0;
  }
}
