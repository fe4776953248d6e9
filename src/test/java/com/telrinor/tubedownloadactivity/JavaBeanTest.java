/*
 * Checks that strings given to JavaBean.setData are logged by print as one entry each, in the
 * order added, under the tag "Java Bean - " followed by the name passed to the constructor.
 */
package com.telrinor.tubedownloadactivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JavaBeanTest {
    @Test
    public void printLogsEachStringInOrder() {
        JavaBean bean = new JavaBean("list");
        bean.setData("first");
        bean.setData("second");
        bean.print();
        assertEquals(Arrays.asList("first", "second"), ShadowLog.getLogsForTag("Java Bean - list").stream()
                .map(log -> log.msg).collect(Collectors.toList()));
    }
}
