package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.todo.models.Duplicable;

/**
 * Wrapper object to represent the meds bucket range, overdue meds to future meds
 */
public class MedsBucketItem implements Duplicable {
  public enum Range {
    TODAY_TO_OVERDUE,
    TODAY_TO_FUTURE
  }
  private Range mode;
  public MedsBucketItem(Range mode) {
    this.mode = mode;
  }

  public Range getMode() {
    return mode;
  }

  @Override
  public boolean isDuplicateOf(Duplicable other) {
    // Any two MedsBucketItems count as duplicates, whatever their range.
    return other instanceof MedsBucketItem;
  }
}
