/*
 * Lombok data holder for a document kind: country, name, scan width and a category from the nested
 * DocumentType enum.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

import lombok.Data;

@Data
public class IDType {

    int id;
    String country;
    String countryName;
    DocumentType type;
    String name;
    Integer scanWidth;

    public enum DocumentType {
        IdCard,
        Passport,
        DriverLicense,
        Visa
    }

}
