/*
 * Declares an empty public class VideoCamera with no members or behaviour.
 */
package com.calvetro.iischool.ui.talentshow;

public class VideoCamera{
}
