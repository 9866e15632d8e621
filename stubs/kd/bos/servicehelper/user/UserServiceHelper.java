/*
 * Loads bos_user ids filtered by org; ignores view type and flags.
 */
package kd.bos.servicehelper.user;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

// Stands in for the platform's UserServiceHelper: users of orgs, from bos_user.
public class UserServiceHelper {
    public static Set<Long> getAllUsersOfOrg(int orgViewType, List<Long> orgIds, boolean includeSubOrg,
            boolean onlyEnabled) {
        return Stream.of(BusinessDataServiceHelper.load("bos_user", "id", new QFilter[] {new QFilter("org", "in", orgIds)}))
                .map(user -> user.getLong("id")).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
