/*
 * Checks that the app's data binding mapper lists exactly one dependency, the mapper from the base
 * adapters library.
 */
package com.dorlario.puzzles2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class DataBinderMapperImplTest {

    @Test
    public void listsBaseAdaptersMapper() {
        List mappers = new DataBinderMapperImpl().collectDependencies();
        assertEquals(1, mappers.size());
        assertTrue(mappers.get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
