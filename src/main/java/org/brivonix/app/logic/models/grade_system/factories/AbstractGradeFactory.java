package org.brivonix.app.logic.models.grade_system.factories;

import android.content.Context;

import java.util.Locale;

import org.brivonix.app.logic.constants.GradeSystem;
import org.brivonix.app.logic.models.Grade;

/**
 * Abstract grade factory, which will be the super class of all grade factories and defines common method names and
 * meanings.
 * The idea of GradeFactories is to use it to create a new grade with the strategy pattern.
 */
public abstract class AbstractGradeFactory {

    /**
     * Create a concrete instance of the GradeFactory to use it
     *
     * @param system to get the correct factory
     * @return a concrete subclass of a factory of AbstractGradeFactory
     */
    public static AbstractGradeFactory createGradeFactory(GradeSystem system) {
        // Each GradeSystem constant builds its own concrete factory, so a new grade system is
        // added by implementing createGradeFactory on its constant, not by changing this method. A
        // null system throws a NullPointerException here.
        return system.createGradeFactory();
    }

    /**
     * Initialize a new grade with the factory
     *
     * @param locale      for parsing the value
     * @param stringValue the value of the grade
     * @param credits     of the grade
     * @return the new grade or null if parsing doesn't work
     */
    public abstract Grade createGrade(Locale locale, String stringValue, float credits);

    /**
     * Create a new grade with the factory
     *
     * @param value   of the grade
     * @param credits of the grade
     * @return the new grade
     */
    public abstract Grade createGrade(float value, float credits);

    /**
     * Check if the given string is a valid value, that the creating of a grade doesn't fail.
     *
     * @param context     to show a popup
     * @param stringValue a valid string to parse
     * @return true if the given stringValue represents a correct value
     */
    public abstract boolean isStringValueValid(Context context, String stringValue);

    /**
     * Parse the value to the points of this grade system
     *
     * @param locale to parse the value
     * @param value  a string to parse to points
     * @return the points or null if not valid
     */
    public abstract Float parseToPoints(Locale locale, String value);

    /**
     * Convert given gradeValue to the points of the grade
     *
     * @param gradeValue to convert
     * @return points which represent the grade value
     */
    public abstract float gradeValueToPoints(float gradeValue);
}
