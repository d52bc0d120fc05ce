/*
 * Fixed sample data that the caterpillar view loads only in edit mode. It has eight segments: 1,
 * 2, 5 and 7 are positive, 3, 4 and 6 are negative, and 0 is default. Layout therefore gives
 * positive runs 1–2, 5 and 7, and negative runs 3–4 and 6.
 */
package com.brivitra.patientengagement.education.views;

class SegmentDataProvider implements CaterpillarView.DataProvider {
    final CaterpillarView caterpillar;

    SegmentDataProvider(CaterpillarView caterpillar) {
        this.caterpillar = caterpillar;
    }

    @Override
    public CaterpillarView.SegmentType getSegmentType(int index) {
        switch (index) {
            case 2:
            case 1:
            case 5:
            case 7:
                return CaterpillarView.SegmentType.POSITIVE;
            case 3:
            case 4:
            case 6:
                return CaterpillarView.SegmentType.NEGATIVE;
            default:
                return CaterpillarView.SegmentType.DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        return 8;
    }
}
