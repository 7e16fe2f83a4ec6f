/*
 * Stores a raw share type and reports it through getType as a coarser group number.
 * getOriginalType prefers the value from setOriginalType and falls back to the one from setType. A
 * result of -1 means neither was set.
 */
package com.beltador.gamelib.model.bean.result;

public class ShareResult extends BaseResult {

    private static final int UNINITIALIZED = -1;

    private int originalType = UNINITIALIZED;

    private int shareId;

    private int type = UNINITIALIZED;

    // Maps the original share type to its reported group
    private int transformType(int shareType) {
        // Cases are not grouped in numeric order, so check every label before adding or moving a
        // type.
        switch (shareType) {
            case 0:
            case 1:
            case 5:
            case 2:
            case 3:
            case 4:
            case 22:
                return 0;

            case 6:
            case 7:
            case 23:
                return 1;

            case 20:
            case 21:
            case 8:
            case 9:
                return 2;

            case 10:
                return 3;

            case 11:
            case 12:
            case 17:
                return 4;

            case 13:
            case 14:
            case 18:
                return 5;

            case 15:
            case 16:
            case 19:
                return 6;

            case 27:
                return 8;

            default:
                return 7;
        }
    }

    public int getOriginalType() {
        if (originalType != UNINITIALIZED) {
            return originalType;
        }
        return type;
    }

    public int getShareId() {
        return shareId;
    }

    /**
     * Returns the mapped group, not the stored raw type: setType(7) alone gives getOriginalType 7
     * and getType 1, setType(27) gives 8, an unlisted value such as 24 gives 7, and nothing set
     * gives -1.
     */
    public int getType() {
        int originalType = getOriginalType();
        if (originalType == UNINITIALIZED) {
            return UNINITIALIZED;
        } else {
            return transformType(originalType);
        }
    }

    public void setOriginalType(int type) {
        this.originalType = type;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
