package com.priviren.oceanfishery.fish.Model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSort<E> {

    /**
     * Sorts in place by the value of the named public no-argument getter. "desc" reverses the
     * order; any other value, including null, sorts ascending.
     */
    public void Sort(List<E> list, final String method, final String sort) {
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E o1, E o2) {
                int ret = 0;
                try {
                    Method getter1 = o1.getClass().getMethod(method);
                    Method getter2 = o2.getClass().getMethod(method);
                    if (sort != null && "desc".equals(sort)) {
                        // Values are compared in their natural order, so numbers sort by value: 9
                        // comes before 10. A getter that returns null makes compareTo throw, and
                        // this catch list does not handle that.
                        ret = ((Comparable) getter2.invoke(o2)).compareTo(getter1.invoke(o1));
                    } else {
                        ret = ((Comparable) getter1.invoke(o1)).compareTo(getter2.invoke(o2));
                    }
                } catch (NoSuchMethodException e) {
                    System.out.println(e);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // If the getter is missing or fails, ret stays 0 and the pair counts as equal.
                return ret;
            }
        });
    }
}
