/*
 * Supplies the merged data-binding mapper for this module: collectDependencies returns a
 * one-element list holding a new instance of the base adapters' mapper.
 */
package galvafen.photo.android.app.addquick;

import android.util.SparseIntArray;

import androidx.databinding.MergedDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final SparseIntArray emptyIds = new SparseIntArray(0);

    @Override
    public List collectDependencies() {
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
