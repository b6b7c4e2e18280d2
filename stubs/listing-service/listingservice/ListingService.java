/*
 * Stands in for the listing web service the app's parsers talk to (string resource service_url,
 * http://localhost:8731/HUDHomestoreService). It answers the six requestType values from the
 * made-up listings in a data file (format at the top of listings.txt); every reply is computed
 * from the request and that data.
 *
 * Run alone from the project root:
 *     java stubs/listing-service/listingservice/ListingService.java [port] [dataFile]
 * or in-process with start(port, dataFile) and stop().
 */
package listingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public final class ListingService {
    static final String PATH = "/HUDHomestoreService";
    // The app's buyer_type_values and status_values; entry 0 means "no filter".
    static final List<String> BUYER_TYPES =
            Arrays.asList("All Buyer Types", "Owner Occupant", "Investor", "Nonprofit", "Government Agency");
    static final List<String> STATUSES =
            Arrays.asList("All Statuses", "New Listing", "Price Reduced", "Extended Listing", "Bid Open");
    // Elements each parser reads, in the order they are sent. SearchResultParser builds its city
    // line from City, State, ZipCode arriving in that order.
    static final String[] SEARCH_ELEMENTS = {"CaseNumber", "Address", "City", "State", "ZipCode",
            "County", "ListPrice", "Bedrooms", "Bathrooms", "ImageCount", "Latitude", "Longitude", "IsListed"};
    static final String[] INFO_ELEMENTS = {"CaseNumber", "Address", "City", "State", "ZipCode", "County",
            "ListPrice", "Bedrooms", "Bathrooms", "ListingPeriod", "ImageCount", "SquareFootage", "YearBuilt",
            "PropertyDesign", "ParkingType", "HOAFees", "HOAFeePeriod", "ListDate", "FHAFinancing",
            "Eligible203K", "RevitArea", "EligibleBidders", "BidSubmissionDeadline", "BuyersSelect"};
    static final String[] AGENT_ROLES = {"ListingBroker", "AssetManager", "FieldServiceManager"};
    static final String[] AGENT_ELEMENTS = {"CompanyName", "ContactName", "Address", "City", "State",
            "ZipCode", "Phone", "Fax", "Email", "Website"};
    static final String[] ADDENDUM_ELEMENTS = {"Description", "DocumentManagerPath"};
    static final int MAX_THUMBNAIL_SIDE = 2048;

    private final Listings data;
    private final HttpServer server;
    private final ExecutorService pool;

    private ListingService(Listings data, HttpServer server, ExecutorService pool) {
        this.data = data;
        this.server = server;
        this.pool = pool;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8731;
        String dataFile = args.length > 1 ? args[1] : "stubs/listing-service/listings.txt";
        ListingService service = start(port, dataFile);
        // The server's own dispatcher thread keeps the JVM alive after main returns.
        System.out.println("Listing service listening on http://localhost:" + service.server.getAddress().getPort()
                + PATH + " (" + service.data.all.size() + " listings from " + dataFile + ")");
    }

    public static ListingService start(int port, String dataFile) {
        try {
            Listings data = Listings.load(dataFile);
            // Binds to the loopback address only, so unlike a listing service reached over the
            // network, it answers only clients on the same machine as the server.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // Several threads, since the app loads thumbnails in parallel; daemon ones so a test
            // JVM that forgets stop() can still exit.
            ExecutorService pool = Executors.newFixedThreadPool(4, task -> {
                Thread thread = new Thread(task, "listing-service");
                thread.setDaemon(true);
                return thread;
            });
            ListingService service = new ListingService(data, server, pool);
            server.createContext(PATH, service::handle);
            server.setExecutor(pool);
            server.start();
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String reply;
            try {
                Map<String, String> params = new HashMap<>();
                readForm(exchange.getRequestURI().getRawQuery(), params);
                readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                reply = reply(params);
            } catch (IllegalArgumentException badRequest) {
                // Unknown request type or case number, bad numbers, out-of-range image: code 1.
                reply = new Xml(1).toString();
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private String reply(Map<String, String> p) throws IOException {
        String type = text(p, "requestType");
        switch (type) {
            case "PropertyLocationSearch":
                return locationSearch(p);
            case "PropertySearch":
                return propertySearch(p);
            case "PropertyInfo":
                return new Xml(0).open("Property").fields(listing(p).fields, INFO_ELEMENTS).close("Property").toString();
            case "PropertyAgentInfo":
                Listing agentsOf = listing(p);
                Xml agents = new Xml(0);
                for (String role : AGENT_ROLES) {
                    agents.open(role).fields(agentsOf.agents.get(role), AGENT_ELEMENTS).close(role);
                }
                return agents.toString();
            case "PropertyAddendums":
                Xml addendums = new Xml(0).open("Addendums");
                for (Map<String, String> addendum : listing(p).addendums) {
                    addendums.open("Addendum").fields(addendum, ADDENDUM_ELEMENTS).close("Addendum");
                }
                return addendums.close("Addendums").toString();
            case "PropertyThumbnail":
                return thumbnail(p);
            default:
                throw new IllegalArgumentException("unknown requestType " + type);
        }
    }

    /** Every distinct state, city line, county line and zip code containing the typed text. */
    private String locationSearch(Map<String, String> p) {
        String typed = text(p, "propertyLocation").toLowerCase(Locale.US);
        Set<String> states = new TreeSet<>(), cities = new TreeSet<>(), counties = new TreeSet<>(), zips = new TreeSet<>();
        for (Listing l : data.all) {
            String state = l.get("State");
            if (contains(state, typed) || contains(l.stateName, typed)) states.add(state);
            if (contains(l.cityLine(), typed)) cities.add(l.cityLine());
            if (contains(l.countyLine(), typed)) counties.add(l.countyLine());
            if (contains(l.get("ZipCode"), typed)) zips.add(l.get("ZipCode"));
        }
        Xml x = new Xml(0).open("Locations");
        for (Set<String> kind : Arrays.asList(states, cities, counties, zips)) {
            for (String location : kind) x.el("LocationString", location);
        }
        return x.close("Locations").toString();
    }

    private String propertySearch(Map<String, String> p) {
        boolean favorites = !text(p, "favoriteProperties").isEmpty();
        // A favorites or recents request lists case numbers; the filters don't apply to it.
        Predicate<Listing> wanted = favorites ? selector(p) : selector(p).and(filters(p));
        int count = Integer.parseInt(text(p, "displayCount", "20"));
        int page = Integer.parseInt(text(p, "pageId", "1"));
        if (count < 1 || page < 1) throw new IllegalArgumentException("bad page");

        List<Listing> found = data.all.stream().filter(wanted).sorted(order(p)).collect(Collectors.toList());
        Xml x = new Xml(0).el("TotalResultsCount", String.valueOf(found.size())).open("Properties");
        found.stream().skip((long) (page - 1) * count).limit(count)
                .forEach(l -> x.open("Property").fields(l.fields, SEARCH_ELEMENTS).close("Property"));
        return x.close("Properties").toString();
    }

    /** Picks listings by exactly one of propertyLocation, latitude+longitude or favoriteProperties. */
    private static Predicate<Listing> selector(Map<String, String> p) {
        String location = text(p, "propertyLocation"), favorites = text(p, "favoriteProperties");
        boolean byPoint = !text(p, "latitude").isEmpty() || !text(p, "longitude").isEmpty();
        if ((location.isEmpty() ? 0 : 1) + (favorites.isEmpty() ? 0 : 1) + (byPoint ? 1 : 0) != 1) {
            throw new IllegalArgumentException("need one of propertyLocation, latitude+longitude, favoriteProperties");
        }
        if (!favorites.isEmpty()) {
            Set<String> cases = new HashSet<>();
            for (String c : favorites.split(",")) cases.add(plain(c));
            return l -> cases.contains(plain(l.get("CaseNumber")));
        }
        if (!location.isEmpty()) {
            return l -> Stream.of(l.cityLine(), l.countyLine(), l.get("ZipCode"), l.get("State"), l.stateName)
                    .anyMatch(location::equalsIgnoreCase);
        }
        double latitude = Double.parseDouble(text(p, "latitude"));
        double longitude = Double.parseDouble(text(p, "longitude"));
        double radius = Double.parseDouble(text(p, "radius", "25"));
        return l -> miles(latitude, longitude, l.latitude, l.longitude) <= radius;
    }

    /** The search screen's filters; a missing one, entry 0 of an array or a 0 number lets all pass. */
    private static Predicate<Listing> filters(Map<String, String> p) {
        String buyerType = text(p, "buyerType", BUYER_TYPES.get(0)), status = text(p, "status", STATUSES.get(0));
        double minBeds = Double.parseDouble(text(p, "minBedrooms", "0"));
        double minBaths = Double.parseDouble(text(p, "minBathrooms", "0"));
        double priceFrom = Double.parseDouble(text(p, "priceFrom", "0"));
        double priceTo = Double.parseDouble(text(p, "priceTo", "0"));
        String caseNumber = plain(text(p, "propertyCaseNumber"));
        return l -> (buyerType.equals(BUYER_TYPES.get(0)) || buyerType.equals(l.get("BuyerType")))
                && (status.equals(STATUSES.get(0)) || status.equals(l.get("Status")))
                && l.bedrooms >= minBeds && l.bathrooms >= minBaths
                && (priceFrom <= 0 || l.price >= priceFrom) && (priceTo <= 0 || l.price <= priceTo)
                && (caseNumber.isEmpty() || caseNumber.equals(plain(l.get("CaseNumber"))));
    }

    private static Comparator<Listing> order(Map<String, String> p) {
        String name = text(p, "orderByName", "ListPrice"), direction = text(p, "orderByValue", "ASC");
        Comparator<Listing> order;
        switch (name) {
            case "ListPrice": order = Comparator.comparingDouble(l -> l.price); break;
            case "Bedrooms": order = Comparator.comparingInt(l -> l.bedrooms); break;
            case "Bathrooms": order = Comparator.comparingDouble(l -> l.bathrooms); break;
            case "ListDate": order = Comparator.comparing(l -> l.listDate); break;
            default: throw new IllegalArgumentException("unknown orderByName " + name);
        }
        if (direction.equals("DESC")) {
            order = order.reversed();
        } else if (!direction.equals("ASC")) {
            throw new IllegalArgumentException("unknown orderByValue " + direction);
        }
        return order.thenComparing(l -> l.get("CaseNumber"));
    }

    private String thumbnail(Map<String, String> p) throws IOException {
        Listing l = listing(p);
        int image = Integer.parseInt(text(p, "imageNumber"));
        if (image < 1 || image > l.imageCount) throw new IllegalArgumentException("no image " + image);
        BufferedImage picture = picture(l.get("CaseNumber"), image,
                side(p, "thumbnailWidth", 120), side(p, "thumbnailHeight", 90));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return new Xml(0).el("ThumbnailData", Base64.getEncoder().encodeToString(png.toByteArray())).toString();
    }

    /**
     * A plain drawing: the sky colour comes from the case number, the house's colour and place
     * along the ground from the image number, and the image number shows as that many squares.
     */
    static BufferedImage picture(String caseNumber, int image, int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((caseNumber.hashCode() & 0xffff) / 65536f, 0.35f, 0.95f));
        g.fillRect(0, 0, width, height);
        int ground = height * 4 / 5;
        g.setColor(new Color(0x5e8c3a));
        g.fillRect(0, ground, width, height - ground);

        int house = Math.max(3, Math.min(width / 3, height / 2));
        int wall = house * 2 / 3, left = house / 8 + (width - house - house / 4) * ((image - 1) % 6) / 5;
        g.setColor(Color.getHSBColor(image / 7f, 0.6f, 0.75f));
        g.fillRect(left, ground - wall, house, wall);
        g.setColor(new Color(0x7a2e1e));
        g.fillPolygon(new int[] {left - house / 8, left + house + house / 8, left + house / 2},
                new int[] {ground - wall, ground - wall, ground - wall - house / 2}, 3);
        g.fillRect(left + house * 2 / 5, ground - wall / 2, house / 5, wall / 2);

        int mark = Math.max(1, height / 12);
        g.setColor(Color.WHITE);
        for (int i = 0; i < image; i++) g.fillRect(mark + i * mark * 2, mark, mark, mark);
        g.dispose();
        return picture;
    }

    /** 0 or missing gives the default side; anything larger than the maximum is clamped. */
    private static int side(Map<String, String> p, String name, int fallback) {
        int side = Integer.parseInt(text(p, name, "0"));
        return side <= 0 ? fallback : Math.min(side, MAX_THUMBNAIL_SIDE);
    }

    private Listing listing(Map<String, String> p) {
        Listing l = data.byCase.get(plain(text(p, "propertyCaseNumber")));
        if (l == null) throw new IllegalArgumentException("unknown case number");
        return l;
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    private static boolean contains(String value, String lowerCaseText) {
        return value.toLowerCase(Locale.US).contains(lowerCaseText);
    }

    private static String plain(String caseNumber) {
        return caseNumber.replace("-", "").trim();
    }

    private static String text(Map<String, String> p, String name) {
        return text(p, name, "");
    }

    /** The trimmed value, or the fallback when the pair is missing or blank. */
    private static String text(Map<String, String> p, String name, String fallback) {
        String value = p.get(name);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static void readForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

/** One listing: its data-file fields by element name, plus parsed values for searching. */
final class Listing {
    final Map<String, String> fields;
    final Map<String, Map<String, String>> agents = new HashMap<>();
    final List<Map<String, String>> addendums = new ArrayList<>();
    final String stateName;
    final double price, bathrooms, latitude, longitude;
    final int bedrooms, imageCount;
    final LocalDate listDate;

    Listing(Map<String, String> fields, Map<String, String> stateNames, Map<String, Map<String, String>> agentsById) {
        this.fields = fields;
        check(get("CaseNumber").matches("\\d{3}-\\d{6}"), "case number is not ddd-dddddd");
        stateName = stateNames.get(get("State"));
        check(stateName != null, "no STATE line for " + get("State"));
        price = Double.parseDouble(get("ListPrice"));
        bathrooms = Double.parseDouble(get("Bathrooms"));
        latitude = Double.parseDouble(get("Latitude"));
        longitude = Double.parseDouble(get("Longitude"));
        bedrooms = Integer.parseInt(get("Bedrooms"));
        imageCount = Integer.parseInt(get("ImageCount"));
        Integer.parseInt(get("SquareFootage"));
        Integer.parseInt(get("YearBuilt"));
        Double.parseDouble(get("HOAFees"));
        listDate = LocalDate.parse(get("ListDate"),
                DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT));
        for (String flag : new String[] {"Eligible203K", "RevitArea", "BuyersSelect", "IsListed"}) {
            check(get(flag).equals("Yes") || get(flag).equals("No"), flag + " is not Yes or No");
        }
        check(Arrays.asList("IN (Insured)", "IE (Insured Escrow)", "UI (Uninsured)").contains(get("FHAFinancing")),
                "unknown FHAFinancing");
        check(ListingService.BUYER_TYPES.indexOf(get("BuyerType")) > 0, "unknown BuyerType");
        check(ListingService.STATUSES.indexOf(get("Status")) > 0, "unknown Status");
        for (String role : ListingService.AGENT_ROLES) {
            check(agentsById.containsKey(get(role)), "no AGENT line for " + get(role));
            agents.put(role, agentsById.get(get(role)));
        }
    }

    String get(String name) {
        return fields.get(name);
    }

    String cityLine() {
        return get("City") + ", " + get("State");
    }

    String countyLine() {
        return get("County") + " County, " + get("State");
    }

    static void check(boolean ok, String problem) {
        if (!ok) throw new IllegalArgumentException(problem);
    }
}

/** The data file's contents; see listings.txt for its format. */
final class Listings {
    static final String[] AGENT_COLUMNS = {"id", "CompanyName", "ContactName", "Address", "City", "State",
            "ZipCode", "Phone", "Fax", "Email", "Website"};
    static final String[] LISTING_COLUMNS = {"CaseNumber", "Address", "City", "State", "ZipCode", "County",
            "Latitude", "Longitude", "ListPrice", "Bedrooms", "Bathrooms", "SquareFootage", "YearBuilt",
            "PropertyDesign", "ParkingType", "HOAFees", "HOAFeePeriod", "ListDate", "ListingPeriod", "ImageCount",
            "FHAFinancing", "Eligible203K", "RevitArea", "EligibleBidders", "BidSubmissionDeadline", "BuyersSelect",
            "IsListed", "BuyerType", "Status", "ListingBroker", "AssetManager", "FieldServiceManager"};
    static final String[] ADDENDUM_COLUMNS = {"CaseNumber", "Description", "DocumentManagerPath"};

    final List<Listing> all = new ArrayList<>();
    /** Keyed by case number without its dash. */
    final Map<String, Listing> byCase = new HashMap<>();

    static Listings load(String file) throws IOException {
        Listings data = new Listings();
        Map<String, String> stateNames = new HashMap<>();
        Map<String, Map<String, String>> agents = new HashMap<>();
        int lineNumber = 0;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            lineNumber++;
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            String[] columns = line.split("\\|", -1);
            try {
                switch (columns[0].trim()) {
                    case "STATE":
                        Map<String, String> state = record(columns, "code", "name");
                        stateNames.put(state.get("code"), state.get("name"));
                        break;
                    case "AGENT":
                        Map<String, String> agent = record(columns, AGENT_COLUMNS);
                        agents.put(agent.get("id"), agent);
                        break;
                    case "LISTING":
                        Listing listing = new Listing(record(columns, LISTING_COLUMNS), stateNames, agents);
                        String key = listing.get("CaseNumber").replace("-", "");
                        Listing.check(!data.byCase.containsKey(key), "case number used twice");
                        data.all.add(listing);
                        data.byCase.put(key, listing);
                        break;
                    case "ADDENDUM":
                        Map<String, String> addendum = record(columns, ADDENDUM_COLUMNS);
                        Listing owner = data.byCase.get(addendum.get("CaseNumber").replace("-", ""));
                        Listing.check(owner != null, "no LISTING line before this addendum");
                        owner.addendums.add(addendum);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown record kind " + columns[0].trim());
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + lineNumber + ": " + e.getMessage(), e);
            }
        }
        return data;
    }

    private static Map<String, String> record(String[] columns, String... names) {
        Listing.check(columns.length == names.length + 1,
                "expected " + names.length + " fields, found " + (columns.length - 1));
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) record.put(names[i], columns[i + 1].trim());
        return record;
    }
}

/** Builds one reply: the Response wrapper with its ErrorCode, then escaped elements. */
final class Xml {
    private final StringBuilder out =
            new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ErrorCode>");

    Xml(int errorCode) {
        out.append(errorCode).append("</ErrorCode>");
    }

    Xml open(String name) {
        out.append('<').append(name).append('>');
        return this;
    }

    Xml close(String name) {
        out.append("</").append(name).append('>');
        return this;
    }

    Xml el(String name, String text) {
        open(name);
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return close(name);
    }

    Xml fields(Map<String, String> values, String[] names) {
        for (String name : names) el(name, values.get(name));
        return this;
    }

    @Override
    public String toString() {
        return out + "</Response>";
    }
}
