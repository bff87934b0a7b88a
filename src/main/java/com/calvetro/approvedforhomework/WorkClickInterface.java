/*
 * Declares click callbacks for comment, evaluation-popup and share actions, each taking a
 * java.util.Objects argument.
 */
package com.calvetro.approvedforhomework;

import java.util.Objects;

public interface WorkClickInterface {
    public void commentClick(Objects objects);
    public void evaluatePopWindowsClick(Objects objects);
    public void shardClick(Objects objects);
}
