/*
 * Department or disease entry that a list can mark as selected. Equality and hashing use only
 * disease_id.
 */
package cn.dorvebex.android.medassister.model;

import java.io.Serializable;
import java.util.Objects;

public class DepartmentsAndDiseaseBean implements Serializable {
    public String name;
    public int department_id;
    public String is_default;
    public String is_general;
    public boolean isSelected;
    public long disease_id;

    @Override
public boolean equals(Object o) {
if (this == o) return true;
if (o == null || getClass() != o.getClass()) return false;
DepartmentsAndDiseaseBean that = (DepartmentsAndDiseaseBean) o;
// A disease_id of 0 never matches another object, so two distinct entries without a disease id
// stay unequal; the same instance still matches through the identity check above.
return disease_id == that.disease_id && disease_id != 0;
}

@Override
public int hashCode() {
// Equal objects share disease_id, so hashing that one field keeps hashCode consistent with equals.
return Objects.hash(disease_id);
}
}
