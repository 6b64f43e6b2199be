/** Stand-in for the data-binding base adapters' mapper (com.android.databinding:adapters, not served by Maven Central): maps no layouts. */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
