/*
 * Stable merge-based sorting of the public elements array by the public comparator.
 * countRunAndMakeAscending finds an ascending run at the start of a range, binarySort extends a
 * partly sorted range by insertion, and minRunLength gives a minimum run size for a length. Runs
 * go on a stack through the public runBases, runLengths and stackSize fields; mergeCollapse merges
 * neighbours until the length rules hold and mergeForceCollapse merges all that remain. Every
 * merge goes through mergeAt, which trims run ends already in place with the gallop searches, then
 * merges through the shared tempArray while adapting minGallop.
 */
package unnamed;

import java.util.Comparator;

public final class TimSorter {
    /**
     * Must be set, with comparator, before any merge; ensureTempCapacity also caps the buffer at
     * half its length.
     */
    public Object elements[];
    public Comparator comparator;
    /**
     * Count of consecutive wins by one run after which merging switches to galloping; each merge
     * starts from the stored value and writes back its adapted value, never below 1.
     */
    private int minGallop = 7;
    public int stackSize = 0;
    /**
     * Shared merge buffer, 256 slots at first, grown on demand by ensureTempCapacity.
     */
    private Object tempArray[] = new Object[256];
    /**
     * Run stack: entry i covers runLengths[i] elements starting at runBases[i], adjacent entries
     * covering adjacent ranges; the 40 slots bound stackSize.
     */
    public final int[] runBases = new int[40];
    public final int[] runLengths = new int[40];

    // Halves the length until it is below MIN_MERGE, adding one if any shifted-out bit was set.
    public static int minRunLength(int numElements) {
    	int MIN_MERGE = 32;
    	int bits = 0;
        for (; numElements >= MIN_MERGE; numElements >>= 1)
            bits |= numElements & 1;
        // For 100 no set bit is shifted out (100, 50, 25), giving 25; for 65 a 1 is shifted out
        // (65, 32, 16), giving 17; lengths below 32 come back unchanged.
        return numElements + bits;
    }

    // Position at which key goes before any equal elements, found by galloping out from hint.
    private static int gallopRight(Object key, Object sortedArray[], int arrStart, int arrLen, int hint, Comparator comp) {
        int lastOffset = 0;
        int offset = 1;
        int low;
        int high;
        // Probes at offsets 1, 3, 7, 15 rightward while key is greater, or leftward while key is
        // at most the probed element; an offset overflowing to zero or below is clamped to maxOff.
        if (comp.compare(key, sortedArray[arrStart + hint]) > 0) {
            int maxOff = arrLen - hint;
            while (offset < maxOff && comp.compare(key, sortedArray[arrStart + hint + offset]) > 0) {
                lastOffset = offset;
                offset = (offset << 1) + 1;
                if (offset <= 0)
                    offset = maxOff;
            }
            if (offset > maxOff)
                offset = maxOff;
            low = hint + lastOffset;
            high = hint + offset;
        } else {
            int maxOff = hint + 1;
            while (offset < maxOff && comp.compare(key, sortedArray[arrStart + hint - offset]) <= 0) {
                lastOffset = offset;
                offset = (offset << 1) + 1;
                if (offset <= 0)
                    offset = maxOff;
            }
            if (offset > maxOff)
                offset = maxOff;
            low = hint - offset;
            high = hint - lastOffset;
        }
        // The answer lies in (low, high]; the binary search finds the first index whose element is
        // not less than key, relative to arrStart. For [1, 2, 2, 3], key 2 and hint 0 it returns
        // 1.
        for (low++; low < high;) {
            int m = low + (high - low >>> 1);
            if (comp.compare(key, sortedArray[arrStart + m]) > 0)
                low = m + 1;
            else
                high = m;
        }

        return high;
    }

    /**
     * Requires lo < hi and returns the run length, at least 1. A run opening strictly descending
     * grows while each element is strictly smaller, then is reversed in place; strictness keeps
     * equal elements in order. For [3, 2, 1, 4] over 0..4 it returns 3 and leaves [1, 2, 3, 4].
     */
    public static int countRunAndMakeAscending(Object a[], int lo, int hi, Comparator c) {
        int runHi = lo + 1;
        if (runHi == hi)
        	return 1;
        int cmp = 0;
        cmp = c.compare(a[runHi++], a[lo]);
        if (cmp < 0) {
            do {
                if (runHi >= hi)
                    break;
                cmp = c.compare(a[runHi], a[runHi - 1]);
                if (cmp >= 0)
                    break;
                runHi++;
            } while (true);
            int left = lo;
            int right = runHi - 1;
            while (left < right)  {
            	Object tmp = a[left];
                a[left++] = a[right];
                a[right--] = tmp;
            }

        } else {
           do {
               if (runHi >= hi) 
                   break;
               cmp = c.compare(a[runHi], a[runHi - 1]);
               if (cmp < 0)
                    break;
                runHi++;
           } while (true);
        }
        return runHi - lo;
    }

    /**
     * Merges run1 with the following run2 when run2 is the shorter, buffering run2 and filling the
     * combined range from its right end.
     */
    private void mergeHigh(int base1, int len1, int base2, int len2) {
        Object a[] = elements;
        Object tmp[] = ensureTempCapacity(len2);
        System.arraycopy(a, base2, tmp, 0, len2);
        int cursor1 = base1 + len1 - 1;
        int cursor2 = len2 - 1;
        int dest = base2 + len2 - 1;
        // mergeAt leaves run1's last element above every kept run2 element, so it moves first
        // without comparison.
        a[dest--] = a[cursor1--];
        if (--len1 == 0) {
            System.arraycopy(tmp, 0, a, dest - (len2 - 1), len2);
            return;
        }
        // With one run2 element left, the rest of run1 shifts right in one copy and that element
        // goes in front.
        if (len2 == 1) {
            dest -= len1;
            cursor1 -= len1;
            System.arraycopy(a, cursor1 + 1, a, dest + 1, len1);
            a[dest] = tmp[cursor2];
            return;
        }
        Comparator c = comparator;
        int minGallop = this.minGallop;
        outer:
        while (true) {
            int count1 = 0;
            int count2 = 0;
            do {
                // On a tie the run2 element is placed, since it must end up right of equal run1
                // elements; the loop stops at one run2 element so the tail code places it.
                if (c.compare(tmp[cursor2], a[cursor1]) < 0) {
                    a[dest--] = a[cursor1--];
                    count1++;
                    count2 = 0;
                    if (--len1 == 0)
                        break outer;
                } else {
                    a[dest--] = tmp[cursor2--];
                    count2++;
                    count1 = 0;
                    if (--len2 == 1)
                        break outer;
                }
            } while ((count1 | count2) < minGallop);
            // Galloping: count1 is how many remaining run1 elements exceed the next run2 element,
            // count2 how many run2 elements are not below the next run1 element, each moved in one
            // copy; it continues while either block reaches 7.
            do {
                count1 = len1 - gallopLeft(tmp[cursor2], a, base1, len1, len1 - 1, c);
                if (count1 != 0) {
                    dest -= count1;
                    cursor1 -= count1;
                    len1 -= count1;
                    System.arraycopy(a, cursor1 + 1, a, dest + 1, count1);
                    if (len1 == 0)
                        break outer;
                }
                a[dest--] = tmp[cursor2--];
                if (--len2 == 1)
                    break outer;
                count2 = len2 - gallopRight(a[cursor1], tmp, 0, len2, len2 - 1, c);
                if (count2 != 0) {
                    dest -= count2;
                    cursor2 -= count2;
                    len2 -= count2;
                    System.arraycopy(tmp, cursor2 + 1, a, dest + 1, count2);
                    if (len2 <= 1)
                        break outer;
                }
                a[dest--] = a[cursor1--];
                if (--len1 == 0)
                    break outer;
                minGallop--;
            } while (count1 >= 7 | count2 >= 7);
            // Leaving galloping raises the threshold by 2 from at least 0, so re-entry needs a
            // longer streak.
            if (minGallop < 0)
                minGallop = 0;
            minGallop += 2;
        }
        this.minGallop = minGallop < 1 ? 1 : minGallop;
        if (len2 == 1) {
            dest -= len1;
            cursor1 -= len1;
            System.arraycopy(a, cursor1 + 1, a, dest + 1, len1);
            a[dest] = tmp[cursor2];
        } else {
            // Zero here only comes from comparisons that contradict each other.
            if (len2 == 0)
                throw new IllegalArgumentException("Comparison method violates its general contract!");
            System.arraycopy(tmp, 0, a, dest - (len2 - 1), len2);
        }
    }

    /**
     * Elements in [lo, start) must already be sorted; each later element below hi is
     * binary-searched to a slot after any equal elements, keeping the sort stable, and the
     * elements from that slot shift right by one.
     */
    public static void binarySort(Object a[], int lo, int hi, int start, Comparator c) {
        if (start == lo) 
            start++;
        
        Object pivot;
        for (; start < hi; start++) {
            pivot = a[start];
            int left = lo;
            int right = start;
            int mid = 0;
            while (left < right) {
                mid = left + right >>> 1;
                int comPivotA = c.compare(pivot, a[mid]);
                if (comPivotA < 0)
                    right = mid;
                else
                    left = mid + 1;
            }

            // Shift count: 1 or 2 are moved by hand, longer shifts by arraycopy, 0 needs none.
            int tmp = start - left;
            switch (tmp) {
                case 2:
                    a[left + 2] = a[left + 1];
                    a[left + 1] = a[left];
                    break;
                default:
                	System.arraycopy(a, left, a, left + 1, tmp);
                break;

                case 1:
                    a[left + 1] = a[left];
                    break;
                case 0:
                	break;
            }
            a[left] = pivot;
        }

    }

    /**
     * Merges adjacent stack entries i and i+1, where i is stackSize - 2 or stackSize - 3. The
     * stack is updated first: entry i takes the combined length, and when i is third from the top
     * the top entry drops into slot i+1.
     */
    private void mergeAt(int i) {
        int base1 = runBases[i];
        int len1 = runLengths[i];
        int base2 = runBases[i + 1];
        int len2 = runLengths[i + 1];
        runLengths[i] = len1 + len2;
        if (i == stackSize - 3) {
            runBases[i + 1] = runBases[i + 2];
            runLengths[i + 1] = runLengths[i + 2];
        }
        stackSize--;
        // run1 elements not greater than run2's first element are already in place and drop off
        // its front; if that is all of run1, nothing moves.
        int arrStart = gallopLeft(elements[base2], elements, base1, len1, 0, comparator);
        base1 += arrStart;
        len1 -= arrStart;
        if (len1 == 0)
            return;
        // Likewise run2 elements not below run1's last element stay put, so len2 becomes the count
        // still to merge.
        len2 = gallopRight(elements[(base1 + len1) - 1], elements, base2, len2, len2 - 1, comparator);
        if (len2 == 0)
            return;
        // The shorter run is buffered, so the buffer never needs more than half the merged range.
        if (len1 > len2) {
            mergeHigh(base1, len1, base2, len2);
            return;
        }
        // Merge from the low end, with the first run buffered in tmp.
        Object arr[] = elements;
        Object tmp[] = ensureTempCapacity(len1);
        System.arraycopy(arr, base1, tmp, 0, len1);
        int cursor1 = 0;
        int cursor2 = base2;
        int dest = base1;
        // run2's first element is smaller than all of trimmed run1, so it goes first without
        // comparison.
        arr[dest++] = arr[cursor2++];
        if (--len2 == 0) {
            System.arraycopy(tmp, 0, arr, dest, len1);
            return;
        }
        if (len1 == 1) {
            System.arraycopy(arr, cursor2, arr, dest, len2);
            arr[dest + len2] = tmp[0];
            return;
        }
        Comparator c = comparator;
        int minGallop = this.minGallop;
        outer:
        while (true) {
            int count1 = 0;
            int count2 = 0;
            do {
                // On a tie the run1 element goes first, keeping equal elements in input order.
                if (c.compare(arr[cursor2], tmp[cursor1]) < 0) {
                    arr[dest++] = arr[cursor2++];
                    count2++;
                    count1 = 0;
                    if (--len2 == 0)
                        break outer;
                } else {
                    arr[dest++] = tmp[cursor1++];
                    count1++;
                    count2 = 0;
                    if (--len1 == 1)
                        break outer;
                }
            } while ((count1 | count2) < minGallop);
            do {
                count1 = gallopLeft(arr[cursor2], tmp, cursor1, len1, 0, c);
                if (count1 != 0) {
                    System.arraycopy(tmp, cursor1, arr, dest, count1);
                    dest += count1;
                    cursor1 += count1;
                    len1 -= count1;
                    if (len1 <= 1)
                        break outer;
                }
                arr[dest++] = arr[cursor2++];
                if (--len2 == 0)
                    break outer;
                count2 = gallopRight(tmp[cursor1], arr, cursor2, len2, 0, c);
                if (count2 != 0) {
                    System.arraycopy(arr, cursor2, arr, dest, count2);
                    dest += count2;
                    cursor2 += count2;
                    len2 -= count2;
                    if (len2 == 0)
                        break outer;
                }
                arr[dest++] = tmp[cursor1++];
                if (--len1 == 1)
                    break outer;
                minGallop--;
            } while (count1 >= 7 | count2 >= 7);
            if (minGallop < 0)
                minGallop = 0;
            minGallop += 2;
        }
        this.minGallop = minGallop < 1 ? 1 : minGallop;
        if (len1 == 1) {
            System.arraycopy(arr, cursor2, arr, dest, len2);
            arr[dest + len2] = tmp[cursor1];
        } else {
            // As in mergeHigh, an empty run1 here means the comparator was inconsistent.
            if (len1 == 0)
                throw new IllegalArgumentException("Comparison method violates its general contract!");
            System.arraycopy(tmp, cursor1, arr, dest, len1);
        }
    }

    // Position at which key goes after any equal elements, found by galloping out from hint.
    private static int gallopLeft(Object key, Object a[], int base, int len, int hint, Comparator c) {
        int lastOffset = 0;
        int offset;
        // Probes leftward while key is below the probed element, rightward while it is at least
        // the element, then binary-searches for the first element greater than key. For [1, 2, 2,
        // 3], key 2 and hint 0 it returns 3.
        if (c.compare(key, a[base + hint]) < 0) {
            int maxOff = hint + 1;
            offset = 1;
            do {
                if (offset >= maxOff)
                    break;
                if (c.compare(key, a[(base + hint) - offset]) >= 0)
                    break;
                lastOffset = offset;
                offset = (offset << 1) + 1;
                if (offset <= 0) 
                	offset = maxOff;
            } while (true);
            if (offset > maxOff)
                offset = maxOff;
            int tmp = lastOffset;
            lastOffset = hint - offset + 1;
            offset = hint - tmp;
        } else {
        	int maxOff = len - hint;
        	offset = 1;
            do {
                if (offset >= maxOff) 
                    break;
                if (c.compare(key, a[base + hint + offset]) >= 0) {
                	lastOffset = offset;
                    offset = (offset << 1) + 1;
                    if (offset <= 0)
                    	offset = maxOff;
                } else {
                	break;
                }
            } while (true);
            if (offset > maxOff)
            	offset = maxOff;
            lastOffset = (hint + lastOffset) + 1;
            offset += hint;
        }
        while (lastOffset < offset)  {
            int m = lastOffset + (offset - lastOffset >>> 1);
            if (c.compare(key, a[base + m]) < 0)
            	offset = m;
            else
            	lastOffset = m + 1;
        }
        return offset;
    }

    /**
     * Old contents are dropped; both callers fill the buffer right after. For 300 the or-shifts
     * give 511, then 512, and with 800 elements the cap makes it 400; a request with bit 30 set
     * overflows negative and falls back to the exact size.
     */
    private Object[] ensureTempCapacity(int minCapacity) {
        if (tempArray.length < minCapacity) {
            // Next power of two, capped at half the array length.
            int newSize = minCapacity;
            newSize |= newSize >> 1;
            newSize |= newSize >> 2;
            newSize |= newSize >> 4;
            newSize |= newSize >> 8;
            newSize |= newSize >> 16;
            newSize++;
            if (newSize < 0)
                newSize = minCapacity;
            else
                newSize = Math.min(newSize, elements.length >>> 1);
            Object newArray[] = new Object[newSize];
            tempArray = newArray;
        }
        return tempArray;
    }

    /**
     * Keeps the top three runs so the third from top is longer than the two above combined and the
     * second longer than the top. If the first rule fails the middle run merges with its shorter
     * neighbour. Lengths 30, 20, 15: 30 <= 35, so 20 and 15 merge, then 30 <= 35 merges the last
     * pair.
     */
    public final void mergeCollapse() {
        while (stackSize > 1)  {
            int n = stackSize - 2;
            if (n > 0 && runLengths[n - 1] <= runLengths[n] + runLengths[n + 1]) {
                if (runLengths[n - 1] < runLengths[n + 1])
                	n--;
               mergeAt(n);
            } else if (runLengths[n] <= runLengths[n + 1]) {
            	mergeAt(n);
            } else {
            	break;
            }
        }
    }

    /**
     * Merges until one run remains, each time joining the middle run with its shorter outer
     * neighbour.
     */
    public final void mergeForceCollapse() {
        while (stackSize > 1) {
        	int n = stackSize - 2;
            if (n > 0 && runLengths[n - 1] < runLengths[n + 1])
            	n--;
            mergeAt(n);
        }
    }

}
